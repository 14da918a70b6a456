/*
 * Shows a road's cross-section plates as a list and lets the user edit one by tapping it. onCreate
 * picks the road from MainActivity.project by the roadIndex argument and shares its segments list
 * as plates. onCreateView inflates the layout, onActivityCreated builds the rows and the adapter,
 * and onResume rebuilds the rows in place and notifies the adapter. A tap goes through
 * PlateItemClickListener2 to showEditDialog, whose confirm listener writes the edits back into the
 * same Profile objects.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.SectionPlateListAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateListFragment extends SherlockFragment {

	private ArrayList plates = new ArrayList();
	/**
	 * Row maps read by the adapter; buildRows clears and refills this same list so the adapter
	 * built in initList keeps seeing current data.
	 */
	private List rows = new ArrayList();
	private CheckableListAdapter adapter;
	DataChannel road;
	View view;

	/**
	 * Walks the plates in order while carrying the running edge offset. The offset starts at the
	 * road's minimum value plus half its tolerance and grows by each plate's width
	 * (getEasingDefault). Negative offsets are labelled left (左) with their absolute value, others
	 * right (右). Example: a start of -7 and three plates 3.5 wide give left 7~left 3.5, then left
	 * 3.5~right 0, then right 0~right 3.5.
	 */
	private void buildRows() {
		rows.clear();
		double lastPlateEndOffset = road.getMinValue() + road.getTolerance()
				/ 2;
		for (int i = 0; i < plates.size(); i++) {
			Map map = new HashMap();
			// The Name of the Plate
			map.put("name", ((Profile) plates.get(i)).getName());
			// The interval of the plate eg:offset left 2.000m~left 3.000m
			if (lastPlateEndOffset + ((Profile) plates.get(i)).getEasingDefault() < 0) {
				map.put("d",
						"偏距: 左"
								+ Util.formatCoordinate(-1 * lastPlateEndOffset)
								+ "m"
								+ "~"
								+ "左"
								+ Util.formatCoordinate(-1
										* (lastPlateEndOffset + ((Profile) plates
												.get(i)).getEasingDefault()))
								+ "m");
			} else if (lastPlateEndOffset < 0
					&& lastPlateEndOffset
							+ ((Profile) plates.get(i)).getEasingDefault() >= 0) {
				map.put("d",
						"偏距: 左"
								+ Util.formatCoordinate(-1 * lastPlateEndOffset)
								+ "m"
								+ "~"
								+ "右"
								+ Util.formatCoordinate(lastPlateEndOffset
										+ ((Profile) plates.get(i))
												.getEasingDefault()) + "m");

			} else if (lastPlateEndOffset >= 0) {
				map.put("d",
						"偏距: 右"
								+ Util.formatCoordinate(lastPlateEndOffset)
								+ "m"
								+ "~"
								+ "右"
								+ Util.formatCoordinate(lastPlateEndOffset
										+ ((Profile) plates.get(i))
												.getEasingDefault()) + "m");
			}
			// Advanced only after the label is built, so the next plate begins where this one
			// ends.
			lastPlateEndOffset = lastPlateEndOffset
					+ ((Profile) plates.get(i)).getEasingDefault();
			// The start value of the plate
			map.put("text1", "高差:\n" + ((Profile) plates.get(i)).getStartValue());
			// The smooth default of the plate
			map.put("text2",
					"横坡:\n" + 100 * ((Profile) plates.get(i)).getSmoothDefault()
							+ "%");
			// The easing default of the plate
			map.put("text3",
					"宽度:\n"
							+ Util.formatCoordinate(((Profile) plates.get(i))
									.getEasingDefault()));
			// Each row holds name, the offset range d, and text1 to text3 for height difference,
			// slope in percent (a stored 0.02 shows as 2.0%) and width.
			rows.add(map);
		}
	}

	/**
	 * Reads the plate from road.getSegments(), the same list as plates, so index is the tapped row
	 * position.
	 */
	void showEditDialog(int index) {
		Profile plate = (Profile) road.getSegments().get(index);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_new_plate, null);
		// the name of the plate
		EditText nameEdit = (EditText) view
				.findViewById(R.id.dialog_new_plate_name);
		// the initial height of the plate
		EditText heightEdit = (EditText) view
				.findViewById(R.id.dialog_new_plate_height_difference);
		// the default smooth of the plate
		EditText defaultSmoothEdit = (EditText) view
				.findViewById(R.id.dialog_new_plate_default_slope);
		// the default easing of the plate
		EditText defaultEasingEdit = (EditText) view
				.findViewById(R.id.dialog_new_plate_default_widen);
		nameEdit.setText(plate.getName());
		heightEdit.setText(plate.getStartValue() + "");
		// Shown as a percent to match the 0.01 factor PlateConfirmListener applies when saving, so
		// an unchanged field saves back the same value.
		defaultSmoothEdit.setText(Util.formatCoordinate(
				100 * plate.getSmoothDefault()));
		defaultEasingEdit.setText(Util.formatCoordinate(
				plate.getEasingDefault()));
		new AlertDialog.Builder(getActivity())
				.setTitle("编辑板块")
				.setView(view)
				.setNegativeButton("取消", new PlateCancelListener(this))
				.setPositiveButton(
						"确定",
						new PlateConfirmListener(this, nameEdit,
								defaultSmoothEdit, defaultEasingEdit,
								heightEdit, plate, index)).show();
	}

	// Get the list view of the fragment
	private ListView findListView() {
		return (ListView) view.findViewById(android.R.id.list);
	}

	/**
	 * Must run after onCreateView because it looks up children of view; the hint view is hidden
	 * when there are rows and shown when the list is empty.
	 */
	public void initList(Bundle bundle) {
		buildRows();
		if (rows.size()>0)
			view.findViewById(R.id.multichoice_args_alert).setVisibility(View.GONE);
		else
			view.findViewById(R.id.multichoice_args_alert).setVisibility(View.VISIBLE);
		adapter = new SectionPlateListAdapter(this, road, bundle, rows, plates);
		// Taps on rows reach showEditDialog through PlateItemClickListener2.
		adapter.setOnItemClickListener(new PlateItemClickListener2(this));
		adapter.setAdapterView(findListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initList(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the lookup yields null, plates stays the initial empty list.
		road = (DataChannel) MainActivity.project.getLabel().get(
				getArguments().getInt("roadIndex"));
		if (road != null)
			plates = road.getSegments();
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		view = pInflater.inflate(R.layout.multichoice_args, pContainer, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds rows so dialog edits show when the fragment returns; relies on
		// onActivityCreated having already created adapter.
		buildRows();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the adapter's state is saved; it comes back as the bundle passed to initList.
		adapter.save(savedInstanceState);
	}
}

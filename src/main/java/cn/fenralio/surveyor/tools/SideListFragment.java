/*
 * Lists a road's side slopes and opens an edit dialog for the tapped one. onCreate picks the road
 * by the roadIndex argument, shares its extras list as sides and builds a Calculator for station
 * formatting. onCreateView inflates the root view, onActivityCreated builds the rows and a
 * SideListAdapter, and onResume rebuilds the rows in place and refreshes the adapter. The dialog
 * hands the edited fields to CrossSectionDialogListener or CrossSectionIndexedDialogListener, and
 * openSideActivity launches SideElementArgsActivity for one slope.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.SideElementArgsActivity;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.SideListAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Traverse;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SideListFragment extends SherlockFragment {

	int roadIndex;
	private ArrayList sides = new ArrayList();
	private List rows = new ArrayList();
	/**
	 * Index 0 is fill slope and 1 is cut slope; buildRows and the dialog spinner both map
	 * isReversed true to index 0, so the two must stay in step.
	 */
	private String[] sideTypes = new String[] { "填方边坡", "挖方边坡" };
	private CheckableListAdapter adapter;
	DataChannel road;
	/**
	 * Holds the inflated root view, not a fragment; findListView and initList search it for
	 * children.
	 */
	View fragment;
	/**
	 * Built only when the road exists; buildRows and showEditDialog both rely on it to format
	 * stations.
	 */
	Calculator calculator;

	/**
	 * Each row carries type, name, start and end station (formatStation, then road.formatValue),
	 * and the start setting: custom (自定义) when isCircular, otherwise attached to the subgrade
	 * edge.
	 */
	private void buildRows() {
		rows.clear();
		for (int i = 0; i < sides.size(); i++) {
			Map map = new HashMap();
			// the type of the side
			map.put("type", "类型:\n"
					+ ((((Traverse) sides.get(i)).isReversed()) ? sideTypes[0]
							: sideTypes[1]));
			map.put("name", ((Traverse) sides.get(i)).getName());
			double startValue = ((Traverse) sides.get(i))
					.getStartValue();
			map.put(
					"begink",
					"开始里程:\n"
							+ road.formatValue(calculator.formatStation(startValue),
									true));
			double endykValue = ((Traverse) sides.get(i))
					.getEndValue();
			map.put(
					"endk",
					"结束里程:\n"
							+ road.formatValue(calculator.formatStation(endykValue),
									true));
			// the start setting of the side
			map.put("beginsetting",
					"起点设置:\n"
							+ (((Traverse) sides.get(i)).isCircular() ? "自定义"
									: "外接路基边缘"));
			rows.add(map);
		}
	}

	void showEditDialog(int index) {
		// Reads from road.getExtras(), the same list as sides, so index is the row position.
		Traverse side = ((Traverse) road.getExtras().get(index));
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_new_side, null);
		// the type of the side
		Spinner spinner = (Spinner) view
				.findViewById(R.id.dialog_new_side_spinner1);
		// the name of the side
		EditText nameEdit = (EditText) view
				.findViewById(R.id.dialog_new_side_name);
		// the mileage range of the side
		EditText beginkEdit = (EditText) view
				.findViewById(R.id.dialog_new_side_begink);
		EditText endkEdit = (EditText) view
				.findViewById(R.id.dialog_new_side_endk);
		// the parameters of the side
		final EditText offsetEdit = (EditText) view
				.findViewById(R.id.dialog_new_side_offset);
		final EditText heightdiffEdit = (EditText) view
				.findViewById(R.id.dialog_new_side_heightdiff);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.dialog_new_side_group);
		final RadioButton radio2 = (RadioButton) view
				.findViewById(R.id.dialog_new_side_radio2);
		// Hidden first; checking the radio group below fires SideCheckedChangeListener, which
		// shows them again for a circular side.
		offsetEdit.setVisibility(View.GONE);
		heightdiffEdit.setVisibility(View.GONE);
		radioGroup
				.setOnCheckedChangeListener(new SideCheckedChangeListener(this, offsetEdit,
						heightdiffEdit));
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getActivity(),
				R.layout.sherlock_spinner_item, sideTypes);
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(side.isReversed() ? 0 : 1);
		nameEdit.setText(side.getName());
		// formatStation returns a string, which is parsed and reformatted with formatCoordinate
		// for display.
		beginkEdit.setText(Util.formatCoordinate(
				Double.parseDouble(calculator.formatStation(side
						.getStartValue()))));
		endkEdit.setText(Util.formatCoordinate(
				Double.parseDouble(calculator.formatStation(side
						.getEndValue()))));
		radioGroup.check(side.isCircular() ? R.id.dialog_new_side_radio2
				: R.id.dialog_new_side_radio1);
		offsetEdit.setText(side.getOffsetY() + "");
		heightdiffEdit.setText(side.getOffsetX() + "");
		// Three buttons: cancel does nothing, while the neutral OK button and the positive
		// continue-editing button both receive every field and the side, and the latter also gets
		// the row index.
		new AlertDialog.Builder(getActivity())
				.setTitle("编辑边坡")
				.setView(view)
				.setNegativeButton("取消", new SideCancelListener(this))
				.setNeutralButton(
						"确定",
						new CrossSectionDialogListener(
								this, nameEdit,
								beginkEdit, endkEdit, radio2, offsetEdit,
								heightdiffEdit, spinner, side))
				.setPositiveButton(
						"继续编辑",
						new CrossSectionIndexedDialogListener(this, nameEdit,
								beginkEdit, endkEdit, radio2, offsetEdit,
								heightdiffEdit, spinner, side, index)).show();
	}

	/**
	 * Passes the road index, the boolean under the isLeft key and the slope index to
	 * SideElementArgsActivity.
	 */
	final void openSideActivity(boolean isIntent, int index) {
		Intent intent = new Intent();
		intent.putExtra("roadIndex", roadIndex);
		intent.putExtra("isLeft", isIntent);
		intent.putExtra("sideIndex", index);
		intent.setClass(getActivity(), SideElementArgsActivity.class);
		startActivity(intent);
	}

	private ListView findListView() {
		return (ListView) fragment.findViewById(android.R.id.list);
	}

	/**
	 * Needs fragment inflated and road and calculator set by onCreate; the hint is hidden when
	 * rows exist and shown for an empty list.
	 */
	public void initList(Bundle bundle) {
		buildRows();
		if (rows.size()>0)
			fragment.findViewById(R.id.multichoice_args_alert).setVisibility(View.GONE);
		else
			fragment.findViewById(R.id.multichoice_args_alert).setVisibility(View.VISIBLE);
		adapter = new SideListAdapter(road, bundle, rows,
				sides);
		adapter.setOnItemClickListener(new SideItemClickListener(this));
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
		roadIndex = getArguments().getInt("roadIndex");
		road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
		if (road != null) {
			sides = road.getExtras();
			calculator = new Calculator(road);
		}
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {
		fragment = pInflater.inflate(R.layout.multichoice_args, pContainer,
				false);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refills rows in place, so the adapter's list reference stays current after edits.
		buildRows();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the adapter's state is saved; it returns as the bundle passed to initList.
		adapter.save(savedInstanceState);
	}
}

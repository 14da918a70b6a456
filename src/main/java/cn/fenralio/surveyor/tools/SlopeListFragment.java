/*
 * Lists the slopes (Traverse notes) of the road chosen by the roadIndex argument and opens an edit
 * dialog for a tapped row. onCreate makes slopes the same list as road.getNotes(), so the dialog
 * listeners edit the listed objects in place. onCreateView must set rootView before
 * onActivityCreated builds the rows and adapter, and onResume rebuilds the rows so that edits
 * show.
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
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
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

public class SlopeListFragment extends SherlockFragment {


	/**
	 * Position of the road in MainActivity.project.getLabel(); it is also passed on to
	 * SideElementArgsActivity.
	 */
	int roadIndex;
	DataChannel road;
	Calculator stakeFormatter;
	
	View rootView;

	private CheckableListAdapter listAdapter;
	/**
	 * Replaced in onCreate by the road's own notes list, so list positions match the dialog index.
	 */
	private ArrayList slopes = new ArrayList();
	/**
	 * One map per slope, keyed type, name, begink, endk and beginsetting; it is cleared and
	 * refilled in place so the adapter keeps the same list.
	 */
	private List rows = new ArrayList();

	/**
	 * Order matters: index 0 is the fill type, which maps to isReversed() true in showEditDialog
	 * and in both save listeners.
	 */
	private String[] sideTypes = new String[] { "填方边坡", "挖方边坡" };




	private void refreshRows() {
		rows.clear();
		for (int i = 0; i < slopes.size(); i++) {
			Map map = new HashMap();
			map.put("type", "类型:\n" + (((Traverse) slopes.get(i)).isReversed() ? "填方边坡" : "挖方边坡"));
			map.put("name", ((Traverse) slopes.get(i)).getName());
			map.put("begink", "开始里程:\n"
					+ road.formatValue(stakeFormatter.formatStation(((Traverse) slopes.get(i))
							.getStartValue()), true));
			map.put("endk", "结束里程:\n"
					+ road.formatValue(stakeFormatter.formatStation(((Traverse) slopes.get(i))
							.getEndValue()), true));
			map.put("beginsetting", "起点设置:\n"
					+ (((Traverse) slopes.get(i)).isCircular() ? "自定义" : "外接路基边缘"));
			rows.add(map);
		}
	}

	/**
	 * index must be a valid position in road.getNotes(); both save buttons write back into that
	 * same Traverse.
	 */
	void showEditDialog(final int index) {
		final Traverse slope = (Traverse) road.getNotes().get(index);

		View dialogO = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_new_side, null);
		final Spinner edtStart = (Spinner) dialogO
				.findViewById(R.id.dialog_new_side_spinner1);
		final EditText edtName = (EditText) dialogO.findViewById(R.id.dialog_new_side_name);
		final EditText edtBegink = (EditText) dialogO
				.findViewById(R.id.dialog_new_side_begink);
		final EditText edtEndk = (EditText) dialogO
				.findViewById(R.id.dialog_new_side_endk);
		final EditText edtOffset = (EditText) dialogO
				.findViewById(R.id.dialog_new_side_offset);
		final EditText edtHeighOff = (EditText) dialogO
				.findViewById(R.id.dialog_new_side_heightdiff);
		final RadioGroup group = (RadioGroup) dialogO
				.findViewById(R.id.dialog_new_side_group);
		final RadioButton radio2 = (RadioButton) dialogO
				.findViewById(R.id.dialog_new_side_radio2);

		// The fields start hidden; the listener set next shows them when group.check below selects
		// radio2 for a circular slope.
		edtOffset.setVisibility(View.GONE);
		edtHeighOff.setVisibility(View.GONE);

		group.setOnCheckedChangeListener(new OffsetVisibilityListener(
				SlopeListFragment.this, edtOffset, edtHeighOff));

		ArrayAdapter adapter = new ArrayAdapter(getActivity(),
				R.layout.sherlock_spinner_item, sideTypes);
		edtStart.setAdapter(adapter);
		edtStart.setSelection(slope.isReversed() ? 0 : 1);
		edtName.setText(slope.getName());
		// formatStation must return a plain number here, or Double.parseDouble throws
		// NumberFormatException.
		edtBegink.setText(Util.formatCoordinate(Double
				.parseDouble(stakeFormatter.formatStation((slope)
						.getStartValue()))));
		edtEndk.setText(Util.formatCoordinate(Double.parseDouble(stakeFormatter
				.formatStation((slope).getEndValue()))));
		group.check(slope.isCircular() ? R.id.dialog_new_side_radio2
				: R.id.dialog_new_side_radio1);
		// Offsets show as Java's default double text, so an offset of 0 appears as 0.0.
		edtOffset.setText(slope.getOffsetY() + "");
		edtHeighOff.setText(slope.getOffsetX() + "");

		// Cancel changes nothing, 确定 saves through SaveSlopeListener, and 继续编辑 saves through
		// SaveContinueListener and then opens SideElementArgsActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle("编辑边坡")
				.setView(dialogO)
				.setNegativeButton("取消", new CancelClickListener(SlopeListFragment.this))
				.setNeutralButton("确定",
						new SaveSlopeListener(SlopeListFragment.this, edtName, edtBegink,
								edtEndk, radio2, edtOffset, edtHeighOff,
								edtStart, slope))
				.setPositiveButton(
						"继续编辑",
						new SaveContinueListener(SlopeListFragment.this, edtName,
								edtBegink, edtEndk, radio2, edtOffset,
								edtHeighOff, edtStart, slope, index));
		builder.show();
	}

	final void openSideArgs(boolean isRight, int index) {
		Intent i = new Intent();
		// The boolean argument goes under the isLeft key, alongside the road and slope indexes.
		i.putExtra("roadIndex", roadIndex);
		i.putExtra("isLeft", isRight);
		i.putExtra("sideIndex", index);
		i.setClass(getActivity(), SideElementArgsActivity.class);
		startActivity(i);
	}

	private ListView getListView() {
		return (ListView) rootView.findViewById(android.R.id.list);
	}

	public void setupList(Bundle savedInstanceState) {

		// The rows are built before the adapter, and the empty-list alert is shown only when there
		// are no slopes.
		refreshRows();
		if (rows.size() > 0) {
			rootView.findViewById(R.id.multichoice_args_alert).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.multichoice_args_alert).setVisibility(View.VISIBLE);
		}
		listAdapter = new SideListAdapter(road, savedInstanceState, rows, slopes);
		listAdapter
				.setOnItemClickListener(new SlopeItemClickListener(SlopeListFragment.this));
		listAdapter.setAdapterView(getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList(savedInstanceState); // ListView动态列表
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must contain roadIndex; if the resolved road is null, slopes stays empty
		// and stakeFormatter stays null.
		this.roadIndex = getArguments().getInt("roadIndex");
		this.road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
		if (road != null) {
			this.slopes = road.getNotes();
			this.stakeFormatter = new Calculator(road);
		}
	}

	@Override
	public View onCreateView(LayoutInflater Inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = Inflater.inflate(R.layout.multichoice_args, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// listAdapter already exists here because onActivityCreated runs before onResume.
		refreshRows();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		listAdapter.save(outState);
	}

}

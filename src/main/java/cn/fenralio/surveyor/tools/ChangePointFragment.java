/*
 * Lists the width-change segments (ChangePoint) of one plate of one road and lets each be edited.
 * onCreate picks the road by roadIndex and the plate by side and plateIndex, and takes the plate's
 * easing segments. onActivityCreated turns each segment into a row map and binds the adapter.
 * Tapping a row opens an edit dialog, and its OK listener writes the segment through
 * plate.getEasingSegments(), then calls setupList to rebuild the rows from changePoints.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.SuperChangePointAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePointFragment extends SherlockFragment {

	/**
	 * Created in setupList; onResume and onSaveInstanceState use it, so setupList must have run
	 * first, as it does in onActivityCreated.
	 */
	private CheckableListAdapter listController;
	/**
	 * One map per segment with keys "k", "slope" and "type", kept in changePoints order so a row
	 * position is also a segment index.
	 */
	private List listData = new ArrayList();
	// 保存动态增加的变宽路段的列表
	ArrayList<ChangePoint> changePoints = new ArrayList<ChangePoint>();    
	// 相应的道路及板块
	DataChannel road;
	Profile plate;
	Calculator calculator;
	/**
	 * "left" selects the road's samples; any other value, null included, selects the road's
	 * segments.
	 */
	String side;
	View rootView;
	
    private void refreshListData() {	// 用动态增加的变宽路段更新listData
		listData.clear();
		Calculator calculator = new Calculator(road);
		for (int i = 0; i < changePoints.size(); i++) {
			Map map = new HashMap();
			// The station range is shown as "start~end", each end formatted by formatStation and
			// then road.formatValue with false.
			map.put("k", road.formatValue(calculator.formatStation(changePoints.get(i).getStart()), false) + "~" +
					road.formatValue(calculator.formatStation(changePoints.get(i).getEnd()), false) );
			map.put("slope", Util.formatCoordinate(changePoints.get(i).getStartValue()) + "~" + 
					Util.formatCoordinate(changePoints.get(i).getEndValue()));
			// Type code 3 is shown as a cubic parabola and 4 as a quartic one; every other code is
			// shown as linear.
			if (changePoints.get(i).getType() == 3) {
				map.put("type", "三次抛物线");
			} else if(changePoints.get(i).getType() == 4) {
				map.put("type", "四次抛物线");
			} else {
				map.put("type", "线性");
			}
			listData.add(map);
		}
    }
    
	void showEditDialog(final int index) {	// 点击列表项时弹出的编辑对话框
		final View changeWidenDialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_new_widen_change_point, null);
		final Spinner typeSpinner = (Spinner) changeWidenDialog.findViewById(
				R.id.dialog_new_widen_change_spinner1);
		final EditText startMileageText = (EditText) changeWidenDialog.findViewById(
				R.id.dialog_new_widen_change_k1);
		final EditText startWidenText = (EditText) changeWidenDialog.findViewById(
				R.id.dialog_new_widen_change_widen1);
		final EditText endMileageText = (EditText) changeWidenDialog.findViewById(
				R.id.dialog_new_widen_change_k2);
		final EditText endWidenText = (EditText) changeWidenDialog.findViewById(
				R.id.dialog_new_widen_change_widen2);
		
		// Spinner positions 0, 1 and 2 follow widenTypes: linear, cubic, quartic.
		// SavePointClickListener maps them back to type codes 1, 3 and 4, so this order must match
		// there.
		typeSpinner.setAdapter(new ArrayAdapter<String>(
				getActivity(), R.layout.sherlock_spinner_item, widenTypes));
		
		// For an index past the list end, the fields stay empty and the spinner keeps its default,
		// but the dialog still opens.
		if (index < changePoints.size()) {
			if (changePoints.get(index).getType() == 3) {
				typeSpinner.setSelection(1);
			} else if (changePoints.get(index).getType() == 4) {
				typeSpinner.setSelection(2);
			} else {
				typeSpinner.setSelection(0);
			}
			// The text from formatStation must parse as a double here, or NumberFormatException is
			// thrown.
			startMileageText.setText(Util.formatCoordinate(
					Double.parseDouble(calculator.formatStation(changePoints.get(index).getStart()))));
			endMileageText.setText(Util.formatCoordinate(
					Double.parseDouble(calculator.formatStation(changePoints.get(index).getEnd()))));
			startWidenText.setText(Util.formatCoordinate(changePoints.get(index).getStartValue()));
			endWidenText.setText(Util.formatCoordinate(changePoints.get(index).getEndValue()));
		}
		
		// Cancel only closes the dialog. OK hands the four fields, the spinner and the index to
		// SavePointClickListener, which reads their contents when pressed.
		new AlertDialog.Builder(getActivity())
		.setTitle("修改当前板块宽度变化段")
		.setView(changeWidenDialog)
		.setNegativeButton("取消", new DialogCancelListener(this))
		.setPositiveButton("确定", new SavePointClickListener(
				this, startMileageText, startWidenText, endMileageText, endWidenText, typeSpinner, index))
		.show();
	}
	
    private String[] widenTypes = {"线性", "三次抛物线", "四次抛物线"};
	
	private ListView getListView() {
		// The list view is android.R.id.list inside the inflated layout, so this works only after
		// onCreateView has set rootView.
		return (ListView) rootView.findViewById(android.R.id.list);
	}
	
	/**
	 * Called on first creation and by SavePointClickListener with null after an edit. Each call
	 * rebuilds the rows and binds a fresh adapter. The empty-list notice is visible only when
	 * there are no segments.
	 */
	public void setupList(Bundle savedInstanceState) {
		refreshListData();
		if (listData.size() > 0) 
			rootView.findViewById(R.id.multichoice_args_alert).setVisibility(View.GONE);
		else 
			rootView.findViewById(R.id.multichoice_args_alert).setVisibility(View.VISIBLE);

		listController = new SuperChangePointAdapter(this, savedInstanceState, listData, changePoints);
		listController.setOnItemClickListener(new ListItemClickListener(this));
		listController.setAdapterView(getListView());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The road index, plate index and side all come from the fragment arguments. If the road
		// is null, plate stays null and changePoints stays empty.
		road = (DataChannel) MainActivity.project.getLabel().get(getArguments().getInt("roadIndex"));
		calculator = new Calculator(road);
		side = getArguments().getString("leftOrRight");
		int plateIndex = getArguments().getInt("plateIndex");
		if (road != null) {
			if ("left".equals(side) ) {
				plate = (Profile) road.getSamples().get(plateIndex);
				changePoints = plate.getEasingSegments();
			} else {
				plate = (Profile) road.getSegments().get(plateIndex);
				changePoints = plate.getEasingSegments();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.multichoice_args, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebuilt from changePoints on each resume so the adapter shows current segment
		// values.
		refreshListData();
		listController.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) { // Save UI state
		// The adapter writes its own state into the bundle; setupList passes the restored bundle
		// back to the new adapter.
		listController.save(outState);
	}
	
}

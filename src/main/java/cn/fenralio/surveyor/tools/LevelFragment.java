/*
 * Runs a leveling screen: it computes a design bottom height for a station and offset, turns back
 * and fore staff readings into a sight height and a measured height, and shows how far the ground
 * must go up or down. Every input and output is mirrored in static "last" strings, so bindViews
 * can refill the fields whenever the fragment is rebuilt. onCreateView opens the databases and the
 * vibrator, and onActivityCreated binds the views and attaches the listener objects; each listener
 * receives this fragment and calls back into methods such as getPlateHeight, resetInputs and
 * showCreateTurningPointDialog. Calculation runs in onEditorAction against the shared
 * MainActivity.road and MainActivity settings, after checkPlateRange has checked the station
 * against the horizontal and vertical elements.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.database.LevelRecordDao;
import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.roadsurveyor.devhn.R;

/**
 * Acts as the editor-action listener for the fore-reading field, so the keyboard DONE key starts a
 * calculation, and as the CommandListener that maps five shortcut commands onto its own buttons.
 */
public class LevelFragment extends SherlockFragment implements
		OnEditorActionListener, CommandListener {
	// fields for user input
	EditText kEdit, dEdit, incrementEdit, bottomHEdit, backHEdit,
			backReadingEdit, designForeEdit, foreReadingEdit, sightHEdit,
			measuredHEdit, upDownEdit, backNameEdit, thicknessEdit,
			songpuEdit, knowpointEdit;
	TextView kView, dView, incrementView, bottomHView, backHView,
			backReadingView, designForeView, foreReadingView, sightHView,
			measuredHView, upDownView, backNameView, thicknessView, songpuView,
			knowpointView;// 标签

	Button calcButton, recordButton, nextPointButton, zhongbianButton,
			openBackpointButton, turningPointButton;
	Button openKnowpointButton;
	ToggleButton moreToggle, songpuToggle, knowpointToggle;

	// variables to keep last record
	static String lastK = "";
	/**
	 * These static strings are shared by every instance and outlive any one fragment. bindViews
	 * copies them back into the fields, and each calculation or picker result writes them again.
	 */
	static String lastD = "";
	/**
	 * The default must match the text that onContextItemSelected sets for plate index 0, because
	 * bindViews restores it onto the plate button.
	 */
	static String lastPlate = "中    桩";
	static String lastIncrement = "";
	static String lastBottomH = "";
	static String lastBackH = "";
	static String lastBackReading = "";
	static String lastDesignForeReading = "";
	static String lastForeReading = "";
	static String lastSightH = "";
	static String lastMeasuredH = "";
	static String lastUpDown = "";
	static String lastBackName = "";
	static String lastThickness = "";
	static String lastSongpuCoef = "";
	static String lastKnowpointName = "";

	// variables related to vibrator
	private Vibrator vibrator;
	// variables for points selection
	static int selectedPlateIndex = 0;
	/**
	 * When true, onEditorAction ignores the typed D value and recomputes it from
	 * getPlateHeight(selectedPlateIndex). Within this file it is only ever set to true, on each
	 * context-menu choice.
	 */
	static boolean useAutoD = true; // 是否使用坡板点的设计高
	// database handler
	PointDao pointDatabase;
	/**
	 * Either DAO may stay null if its constructor throws in onCreateView, so onDestroyView
	 * null-checks both before closing them.
	 */
	LevelRecordDao recordDatabase;
	// calculator object
	Calculator calculator;
	// double values for calculation
	double resultK, resultD, resultIncrement, songpuCoef, resultThickness;

	// onclick for open button，打开后视点
	OnClickListener openListener = new PointPickClickListener(this);

	// onclick for turningpoint
	OnClickListener turningListener = new TargetHeightClickListener(this);

	
	// onclick for record button
	OnClickListener recordListener = new RecordClickListener(this);

	// watchers for autoclear
	TextWatcher dWatcher = new CustomTextWatcher(this);
	TextWatcher backHWatcher = new UnknownResetWatcher(this);
	TextWatcher bottomHWatcher = new KnowPointResetWatcher(this);

		
	// onclick for contextmenu
	OnClickListener zhongbianListener = new BorderMenuClickListener(this);

	// onclick for calculate and next point
	OnClickListener calcListener = new CalculateClickListener(this);

	/**
	 * Looks views up through getActivity().findViewById, so it only works once the inflated layout
	 * is attached to the activity; onActivityCreated is where it runs. It then restores the saved
	 * texts and scales every font from MainActivity.textSize.
	 */
	private void bindViews() {
		kEdit = (EditText) getActivity().findViewById(R.id.level_et_k);
		dEdit = (EditText) getActivity().findViewById(R.id.level_et_d);
		incrementEdit = (EditText) getActivity().findViewById(
				R.id.level_et_increment);
		bottomHEdit = (EditText) getActivity()
				.findViewById(R.id.level_et_bottom_h);
		backHEdit = (EditText) getActivity()
				.findViewById(R.id.level_et_back_h);
		backReadingEdit = (EditText) getActivity().findViewById(
				R.id.level_et_back_reading);
		designForeEdit = (EditText) getActivity().findViewById(
				R.id.level_et_design_fore_reading);
		foreReadingEdit = (EditText) getActivity().findViewById(
				R.id.level_et_fore_reading);
		sightHEdit = (EditText) getActivity()
				.findViewById(R.id.level_et_sight_h);
		measuredHEdit = (EditText) getActivity().findViewById(
				R.id.level_et_mearsued_h);
		upDownEdit = (EditText) getActivity().findViewById(
				R.id.level_et_up_down);
		backNameEdit = (EditText) getActivity().findViewById(
				R.id.level_et_back_name);
		thicknessEdit = (EditText) getActivity().findViewById(
				R.id.level_et_thinkness);
		songpuEdit = (EditText) getActivity().findViewById(
				R.id.level_et_songpuxishu);
		knowpointEdit = (EditText) getActivity().findViewById(
				R.id.level_et_knowpoint_name);

		kView = (TextView) getActivity().findViewById(R.id.level_tv_k);
		dView = (TextView) getActivity().findViewById(R.id.level_tv_d);
		incrementView = (TextView) getActivity().findViewById(
				R.id.level_tv_increment);
		bottomHView = (TextView) getActivity().findViewById(
				R.id.level_tv_bottom_h);
		backHView = (TextView) getActivity().findViewById(R.id.level_tv_back_h);
		backReadingView = (TextView) getActivity().findViewById(
				R.id.level_tv_back_reading);
		designForeView = (TextView) getActivity().findViewById(
				R.id.level_tv_design_fore_reading);
		foreReadingView = (TextView) getActivity().findViewById(
				R.id.level_tv_fore_reading);
		sightHView = (TextView) getActivity().findViewById(
				R.id.level_tv_sight_h);
		measuredHView = (TextView) getActivity().findViewById(
				R.id.level_tv_mearsued_h);
		upDownView = (TextView) getActivity().findViewById(
				R.id.level_tv_up_down);
		backNameView = (TextView) getActivity().findViewById(
				R.id.level_tv_back_name);
		thicknessView = (TextView) getActivity().findViewById(
				R.id.level_tv_thinkness);
		songpuView = (TextView) getActivity().findViewById(
				R.id.level_tv_songpuxishu);
		knowpointView = (TextView) getActivity().findViewById(
				R.id.level_tv_knowpoint_name);

		calcButton = (Button) getActivity().findViewById(R.id.level_btn_cal);
		recordButton = (Button) getActivity().findViewById(
				R.id.level_btn_record);
		nextPointButton = (Button) getActivity().findViewById(
				R.id.level_btn_nextpoint);
		zhongbianButton = (Button) getActivity().findViewById(
				R.id.level_btn_zhongbianzhuang);
		openBackpointButton = (Button) getActivity().findViewById(
				R.id.level_btn_open_backpoint);
		turningPointButton = (Button) getActivity().findViewById(
				R.id.level_btn_turningpoint);
		openKnowpointButton = (Button) getActivity().findViewById(
				R.id.level_btn_open_knowpoint);
		moreToggle = (ToggleButton) getActivity().findViewById(
				R.id.level_toggleButton_more);
		songpuToggle = (ToggleButton) getActivity().findViewById(
				R.id.level_toggleButton_songpu);
		knowpointToggle = (ToggleButton) getActivity().findViewById(
				R.id.level_toggleButton_knowpoint);

		// set style
		kEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dEdit.setTypeface(Typeface.DEFAULT_BOLD);
		incrementEdit.setTypeface(Typeface.DEFAULT_BOLD);
		knowpointEdit.setTypeface(Typeface.DEFAULT_BOLD);
		bottomHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		backHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		backReadingEdit.setTypeface(Typeface.DEFAULT_BOLD);
		designForeEdit.setTypeface(Typeface.DEFAULT_BOLD);
		foreReadingEdit.setTypeface(Typeface.DEFAULT_BOLD);
		sightHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		measuredHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		upDownEdit.setTypeface(Typeface.DEFAULT_BOLD);
		backNameEdit.setTypeface(Typeface.DEFAULT_BOLD);
		thicknessEdit.setTypeface(Typeface.DEFAULT_BOLD);
		songpuEdit.setTypeface(Typeface.DEFAULT_BOLD);

		// restore
		kEdit.setText(lastK);
		dEdit.setText(lastD);
		incrementEdit.setText(lastIncrement);
		bottomHEdit.setText(lastBottomH);
		backHEdit.setText(lastBackH);
		backReadingEdit.setText(lastBackReading);
		designForeEdit.setText(lastDesignForeReading);
		foreReadingEdit.setText(lastForeReading);
		sightHEdit.setText(lastSightH);
		measuredHEdit.setText(lastMeasuredH);
		upDownEdit.setText(lastUpDown);
		backNameEdit.setText(lastBackName);
		thicknessEdit.setText(lastThickness);
		songpuEdit.setText(lastSongpuCoef);
		knowpointEdit.setText(lastKnowpointName);
		zhongbianButton.setText(lastPlate);

		// The off-labels of both toggles change when either the thickness or the coefficient holds
		// a restored value, even though those fields start out hidden.
		if ("".equals(thicknessEdit.getText().toString())
				&& "".equals(songpuEdit.getText().toString())) {
			// Do nothing
		} else {
			moreToggle.setTextOff("更 * 多");
		}
		if ("".equals(thicknessEdit.getText().toString())
				&& "".equals(songpuEdit.getText().toString())) {
			// Do nothing
		} else {
			songpuToggle.setTextOff("松 * 铺");
		}

		// set text size
		int size = 20;
		// Any textSize value not listed keeps the default of 20. For example, "小" gives 17, so the
		// two reading fields use 27 and the smaller labels use 13.
		if ("超小".equals(MainActivity.textSize))
			size = 14;
		else if ("小".equals(MainActivity.textSize))
			size = 17;
		else if ("大".equals(MainActivity.textSize))
			size = 23;
		else if ("超大".equals(MainActivity.textSize))
			size = 26;

		// more advanced settings
		kEdit.setTextSize(size + 4);
		dEdit.setTextSize(size + 4);
		incrementEdit.setTextSize(size + 4);
		thicknessEdit.setTextSize(size + 4);
		songpuEdit.setTextSize(size + 4);
		knowpointEdit.setTextSize(size + 4);
		bottomHEdit.setTextSize(size + 4);
		backNameEdit.setTextSize(size + 4);
		backHEdit.setTextSize(size + 4);
		// The back and fore reading fields get the largest offset (+10), while the computed output
		// fields get +2.
		backReadingEdit.setTextSize(size + 10);
		foreReadingEdit.setTextSize(size + 10);
		designForeEdit.setTextSize(size + 2);
		sightHEdit.setTextSize(size + 2);
		measuredHEdit.setTextSize(size + 2);
		upDownEdit.setTextSize(size + 2);

		kView.setTextSize(size);
		dView.setTextSize(size);
		incrementView.setTextSize(size);
		thicknessView.setTextSize(size);
		songpuView.setTextSize(size);
		knowpointView.setTextSize(size);
		bottomHView.setTextSize(size);
		backHView.setTextSize(size - 4);
		backReadingView.setTextSize(size - 4);
		foreReadingView.setTextSize(size - 4);
		designForeView.setTextSize(size - 4);
		sightHView.setTextSize(size - 4);
		measuredHView.setTextSize(size - 4);
		upDownView.setTextSize(size - 4);
		backNameView.setTextSize(size - 4);

		// button
		calcButton.setTextSize(size + 2);
		recordButton.setTextSize(size + 2);
		nextPointButton.setTextSize(size - 4);
		openKnowpointButton.setTextSize(size - 4);
		openBackpointButton.setTextSize(size - 8);
		turningPointButton.setTextSize(size - 8);
		zhongbianButton.setTextSize(size - 4);
		moreToggle.setTextSize(size - 4);
		songpuToggle.setTextSize(size - 4);
		knowpointToggle.setTextSize(size - 4);
	}

	/**
	 * Reuses the calc button's click path, so the shortcut behaves exactly like a tap, then gives
	 * a 50 ms pulse if feedback is enabled.
	 */
	@Override
	public void onCommand1() {
		// use click calc button as calculate...快捷命令
		calcButton.performClick();
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(50); // short vibration
		}
	}

	/**
	 * This command never does any work here. It only shows a toast and, when feedback is on, a 500
	 * ms vibration so it feels different from the commands that succeed.
	 */
	@Override
	public void onCommand2() {

		Toast.makeText(getActivity(), "该功能暂无法执行观测命令",
				Toast.LENGTH_SHORT).show();
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(500); // long vibration
		}
	}

	@Override
	public void onCommand3() {
		// The record button is enabled only after a calculation passes checkPlateRange, so this
		// shortcut does nothing, and does not vibrate, until then.
		if (recordButton.isEnabled()) {
			recordButton.performClick();
			if (MainActivity.vibratorFeedback) {
				vibrator.vibrate(50);
			}
		}
	}

	@Override
	public void onCommand4() {
		// In known-point mode the next-point button is hidden, so the command falls back to
		// calculating. Otherwise a long click reaches the PreviousPointListener attached in
		// onActivityCreated.
		if (knowpointToggle.isChecked()) {
			calcButton.performClick();
		} else {
			nextPointButton.performLongClick();
		}
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(50); // short vibration
		}
	}

	@Override
	public void onCommand5() {
		// A short click on the next-point button goes to the same calcListener as the calc button.
		// The toast below is shown in both modes.
		if (knowpointToggle.isChecked()) {
			calcButton.performClick();
		} else {
			nextPointButton.performClick();
		}
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(50); // short vibration
		}
		Toast.makeText(getActivity(), "下一点", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 切换高程导测模式
	 */
	public void switchToKnowpointMode() {
		// Hides the station, offset, increment and optional thickness and coefficient inputs along
		// with their toggles, then shows the known-point name field and its picker button.
		kView.setVisibility(View.GONE);
		dView.setVisibility(View.GONE);
		incrementView.setVisibility(View.GONE);
		thicknessView.setVisibility(View.GONE);
		songpuView.setVisibility(View.GONE);
		kEdit.setVisibility(View.GONE);
		dEdit.setVisibility(View.GONE);
		incrementEdit.setVisibility(View.GONE);
		thicknessEdit.setVisibility(View.GONE);
		songpuEdit.setVisibility(View.GONE);
		nextPointButton.setVisibility(View.GONE);
		zhongbianButton.setVisibility(View.GONE);
		moreToggle.setVisibility(View.GONE);
		songpuToggle.setVisibility(View.GONE);

		knowpointView.setVisibility(View.VISIBLE);
		knowpointEdit.setVisibility(View.VISIBLE);
		openKnowpointButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换正常水准测量模式
	 */
	public void switchToLevelMode() {
		// Thickness and coefficient views are not shown again here. Unchecking moreToggle below
		// fires its change listener only if it was checked, which is standard CompoundButton
		// behaviour.
		kView.setVisibility(View.VISIBLE);
		dView.setVisibility(View.VISIBLE);
		incrementView.setVisibility(View.VISIBLE);
		kEdit.setVisibility(View.VISIBLE);
		dEdit.setVisibility(View.VISIBLE);
		incrementEdit.setVisibility(View.VISIBLE);
		nextPointButton.setVisibility(View.VISIBLE);
		zhongbianButton.setVisibility(View.VISIBLE);
		moreToggle.setVisibility(View.VISIBLE);
		moreToggle.setChecked(false);
		knowpointView.setVisibility(View.GONE);
		knowpointEdit.setVisibility(View.GONE);
		openKnowpointButton.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be bound before any listener is attached below, because every field used
		// afterwards is assigned in bindViews.
		bindViews();

		// set onclick listeners for buttons
		recordButton.setEnabled(false);
		// Only the fore-reading field starts a calculation from the keyboard, through
		// onEditorAction.
		foreReadingEdit.setOnEditorActionListener(this);

		kEdit.setFocusable(true);
		kEdit.requestFocus();

		calcButton.setOnClickListener(calcListener);
		recordButton.setOnClickListener(recordListener);
		// The next-point button shares the calc listener, and its long press is handled separately
		// further down.
		nextPointButton.setOnClickListener(calcListener);
		openBackpointButton.setOnClickListener(openListener);
		// Both picker buttons share one listener. The picked point comes back through
		// onActivityResult, where request code 66 fills the back-sight fields and 77 fills the
		// known-point fields.
		openKnowpointButton.setOnClickListener(openListener);
		turningPointButton.setOnClickListener(turningListener);
		zhongbianButton.setOnClickListener(zhongbianListener);

		// add watchers
		dEdit.addTextChangedListener(dWatcher);
		backHEdit.addTextChangedListener(backHWatcher);
		bottomHEdit.addTextChangedListener(bottomHWatcher);

		// long click listener
		nextPointButton
				.setOnLongClickListener(new PreviousPointListener(this));

		// hide the optional and knowpoint inputs at start
		thicknessView.setVisibility(View.GONE);
		songpuView.setVisibility(View.GONE);
		knowpointView.setVisibility(View.GONE);
		thicknessEdit.setVisibility(View.GONE);
		songpuEdit.setVisibility(View.GONE);
		knowpointEdit.setVisibility(View.GONE);
		openKnowpointButton.setVisibility(View.GONE);
		songpuToggle.setVisibility(View.GONE);
		// The three toggles drive field visibility through separate listener classes. The
		// known-point toggle also decides, in resetInputs and the shortcut commands, which mode is
		// active.
		moreToggle.setOnCheckedChangeListener(new LayerVisibilityListener(this));
		songpuToggle.setOnCheckedChangeListener(new PaveVisibilityListener(this));
		knowpointToggle.setOnCheckedChangeListener(new HeightModeListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Reads the picked point's name and its "z" height. The height falls back to 0 when
			// the extra is absent.
			String name = data.getStringExtra("name");
			double h = data.getDoubleExtra("z", 0);
			switch (requestCode) {
			case 66:
				backHEdit.setText(Util.formatDouble(h, MainActivity.notNumberDigits));
				lastBackH = backHEdit.getText().toString();
				backNameEdit.setText(name);
				lastBackName = backNameEdit.getText().toString();

				// The derived values depend on the old back-sight height, so they are cleared
				// together with their saved copies, and recording is blocked until the next
				// calculation.
				sightHEdit.setText("");
				lastSightH = "";
				designForeEdit.setText("");
				lastDesignForeReading = "";
				measuredHEdit.setText("");
				lastMeasuredH = "";
				upDownEdit.setText("");
				lastUpDown = "";
				recordButton.setEnabled(false);
				break;
			case 77:
				bottomHEdit.setText(Util.formatDouble(h, MainActivity.notNumberDigits));
				lastBottomH = bottomHEdit.getText().toString();
				knowpointEdit.setText(name);
				lastKnowpointName = knowpointEdit.getText().toString();

				// Same invalidation as for 66: a new known-point height makes the previous sight,
				// design and measured values stale.
				sightHEdit.setText("");
				lastSightH = "";
				designForeEdit.setText("");
				lastDesignForeReading = "";
				measuredHEdit.setText("");
				lastMeasuredH = "";
				upDownEdit.setText("");
				lastUpDown = "";
				recordButton.setEnabled(false);
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// getPlateHeight parses kEdit, so a plate cannot be chosen before a station is entered;
		// returning true consumes the menu event.
		if ("".equals(kEdit.getText().toString().trim())) {
			Toast.makeText(getActivity(), "选择边桩前请先填写里程",
					Toast.LENGTH_SHORT).show();
			return true;
		}

		useAutoD = true;
		// The item id encodes the plate. With S samples and G segments, 0 is the centre stake,
		// 1..S name samples[id-1], and S+1..S+G name segments[id-S-1]. For example, with S=3, id 2
		// shows samples[1] and id 5 shows segments[1]; larger ids leave the button text unchanged.
		selectedPlateIndex = item.getItemId();
		Log.i("selectPlateIndex=", selectedPlateIndex + "");
		if (selectedPlateIndex == 0) {
			zhongbianButton.setText("中    桩");
			lastPlate = "中    桩";
		} else if (selectedPlateIndex - 1 < MainActivity.road.getSamples()
				.size()) {
			zhongbianButton.setText(((Profile) MainActivity.road.getSamples()
					.get(selectedPlateIndex - 1)).getName());
			lastPlate = zhongbianButton.getText().toString();
		} else if (selectedPlateIndex - MainActivity.road.getSamples().size()
				- 1 < MainActivity.road.getSegments().size()) {
			zhongbianButton.setText(((Profile) MainActivity.road
					.getSegments()
					.get(selectedPlateIndex - MainActivity.road.getSamples()
							.size() - 1)).getName());
			lastPlate = zhongbianButton.getText().toString();
		}

		try {
		double height = getPlateHeight(selectedPlateIndex);
		// The field shows the formatted height, but lastD keeps the raw double's string, so a
		// restored D can show more digits than the formatted value.
		dEdit.setText(Util.formatDouble(height, MainActivity.notNumberDigits));
		lastD = height + "";
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "数值格式不正确",
					Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// An empty project label only triggers a warning; creation continues regardless.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
		}
		getActivity().setTitle("水准");
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Hides the activity's group-0 items and adds home (id 22) and help (id 23) in group 2.
		// These ids are the ones onOptionsItemSelected switches on.
		menu.setGroupVisible(0, false);
		menu.add(2, 22,
				21, "首页").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(2, 23,
				22, "帮助").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// point database
		try {
			// Databases are opened on each view creation and closed in onDestroyView, matching the
			// view's lifetime rather than the fragment's.
			pointDatabase = new PointDao(getActivity());
		} catch (Exception e) {
			Toast.makeText(getActivity(), "打开点数据库失败，请尝试删除point.db",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// level record database
		try {
			recordDatabase = new LevelRecordDao(getActivity());
		} catch (Exception e) {
			Toast.makeText(getActivity(), "打开点数据库失败，请尝试删除level_record.db",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// prepare vibrator
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		return inflater.inflate(R.layout.level_frame, container, false);
	}

	@Override
	public void onDestroyView() {
		// do not forget to close connection
		super.onDestroyView();
		if (pointDatabase != null)
			pointDatabase.close();
		if (recordDatabase != null)
			recordDatabase.close();
		// Stops any vibration still running from a shortcut command when the view goes away.
		vibrator.cancel(); // cancel vibration on exit
	}

	/**
	 * done editing text event：计算按钮
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action returns true and so is reported as handled, but only DONE does any work.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Only DONE button will accept the input
			// clear the previous results
			resetInputs();
			if (MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(), "项目线路为空，请新建线路",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// A new Calculator is built each time so it reflects the current MainActivity.road.
			calculator = new Calculator(MainActivity.road);
			resultK = 0;
			resultD = 0;
			resultIncrement = 0;
			resultThickness = 0;
			// A coefficient of 1 means none is applied, and that value selects the plain branches
			// for the design reading and the up/down text.
			songpuCoef = 1;
			try {
			if (!"".equals(kEdit.getText().toString().trim())) {
				lastK = kEdit.getText().toString();
				resultK = calculator.parseStation(lastK);
			}
			if (!useAutoD) {
				// if not auto D, read value from text
				if (!"".equals(dEdit.getText().toString().trim())) {
					resultD = Double.parseDouble(dEdit.getText().toString());
					lastD = dEdit.getText().toString();
				}
			} else {
				// In auto mode the D field is overwritten with the plate height, replacing
				// anything the user typed.
				resultD = getPlateHeight(selectedPlateIndex);
				dEdit.setText(Util.formatDouble(resultD, MainActivity.notNumberDigits));
				lastD = dEdit.getText().toString();
			}
			if (!"".equals(incrementEdit.getText().toString().trim())) {
				resultIncrement = Double.parseDouble(incrementEdit.getText()
						.toString());
				lastIncrement = incrementEdit.getText().toString();
			}
			if (!"".equals(thicknessEdit.getText().toString().trim())) {
				resultThickness = Double.parseDouble(thicknessEdit.getText()
						.toString());
				lastThickness = thicknessEdit.getText().toString();
			}
			if (!"".equals(songpuEdit.getText().toString().trim())) {
				songpuCoef = Double.parseDouble(songpuEdit.getText().toString());
				lastSongpuCoef = songpuEdit.getText().toString();
			}
			// 校验
			int checkResult = checkPlateRange(resultK);
			recordButton.setEnabled(false);
			// 水准测量时 阈值检验：
			if (checkResult == 0 || checkResult == 2) {
				recordButton.setEnabled(true);
				
				// Example: getElevation 100.400 with thickness 0.200 gives bottom 100.200.
				double bottom = calculator.getElevation(resultK,
						resultD) - resultThickness;
				// update text fields
				bottomHEdit.setText(Util.formatDouble(bottom, MainActivity.notNumberDigits));
				lastBottomH = bottomHEdit.getText().toString();

				// Sight height needs both the back height and the back reading; without them only
				// the bottom height is shown.
				if (!"".equals(backHEdit.getText().toString())
						&& !"".equals(backReadingEdit.getText().toString())) {
					// do calc when all inputs are filled

					double backH = Double.parseDouble(backHEdit.getText()
							.toString());
					lastBackH = backHEdit.getText().toString();
					double backReading = Double.parseDouble(backReadingEdit
							.getText().toString());
					lastBackReading = backReadingEdit.getText().toString();
					double sightH = backH;
					// A levelReading of 1000 means readings are entered in millimetres. Example:
					// back height 100.000 and reading 1523 give a sight height of 101.523.
					if (MainActivity.levelReading == 1000) {
						// use mm as reading unit
						sightH += backReading / 1000;
					} else {
						sightH += backReading;
					}
					sightHEdit.setText(Util.formatDouble(sightH, MainActivity.notNumberDigits));
					lastSightH = sightHEdit.getText().toString();
					// With a coefficient in use, the design fore reading is filled only further
					// down, and only once a fore reading exists.
					if (songpuCoef == 1) {
						// 前视计算值
						designForeEdit
								.setText(MainActivity.levelReading == 1000 ? Util
										.formatDouble((sightH - bottom) * 1000,
												0) : Util.formatDouble(
										sightH - bottom, MainActivity.notNumberDigits));
						lastDesignForeReading = designForeEdit.getText()
								.toString();
					}

					if (!"".equals(foreReadingEdit.getText().toString())) {
						double foreReading = Double.parseDouble(foreReadingEdit
								.getText().toString());
						lastForeReading = foreReadingEdit.getText().toString();
						// Example in millimetre mode: sight height 101.523 and fore reading 1400
						// give a measured height of 100.123.
						double measuredH = sightH;
						if (MainActivity.levelReading == 1000) {
							// use mm as reading unit
							measuredH -= foreReading / 1000;
						} else {
							measuredH -= foreReading;
						}
						measuredHEdit.setText(Util.formatDouble(measuredH,
								 MainActivity.notNumberDigits));
						lastMeasuredH = measuredHEdit.getText().toString();

						// A positive gap means the measured ground lies below the bottom, so "↑"
						// shows the gap scaled by the coefficient. Example: bottom 100.200,
						// measured 100.123, coefficient 1.2 gives 0.077 × 1.2 = 0.0924. The "↓"
						// case is never scaled.
						if (bottom - measuredH > 0) {
							upDownEdit.setText("↑"
									+ Util.formatDouble(
											(bottom - measuredH)
													* songpuCoef, 
													MainActivity.notNumberDigits) + "m"
									+ (songpuCoef == 1 ? "" : "松土"));
							lastUpDown = upDownEdit.getText().toString();
						} else {
							upDownEdit.setText("↓"
									+ Util.formatDouble(measuredH - bottom,
											MainActivity.notNumberDigits) + "m"
									+ (songpuCoef == 1 ? "" : "实土"));
							lastUpDown = upDownEdit.getText().toString();
						}
						// The coefficient changes the design reading only for fill. Metre mode
						// computes (sightH − bottom) × c − (c − 1) × fore; for example 101.523,
						// 100.200, c = 1.2 and fore 1.400 give 1.5876 − 0.28 = 1.3076. Millimetre
						// mode converts fore to metres first and then rounds the result back to
						// whole millimetres.
						if (songpuCoef != 1 && bottom - measuredH > 0) {
							designForeEdit
									.setText(MainActivity.levelReading == 1000 ? Util
											.formatDouble(
													((sightH - bottom)
															* songpuCoef - (songpuCoef - 1)
															* foreReading / 1000) * 1000,
													0)
											: Util.formatDouble((sightH
													- bottom)
													* songpuCoef
													- (songpuCoef - 1)
													* foreReading, MainActivity.notNumberDigits));
							lastDesignForeReading = designForeEdit
									.getText().toString();
						} else {
							designForeEdit
									.setText(MainActivity.levelReading == 1000 ? Util
											.formatDouble(
													(sightH - bottom) * 1000,
													0)
											: Util.formatDouble(sightH
													- bottom, MainActivity.notNumberDigits));
							lastDesignForeReading = designForeEdit
									.getText().toString();
						}
					}
				}
			}
			if (checkResult == 3) {
				// clear that inputs if error
				resetInputs();
			}
			} catch (NumberFormatException e) {
				// Any parse failure lands here, and fields written before the failing parse keep
				// their new text. The early return also leaves the keyboard open.
				recordButton.setEnabled(false);
				Toast.makeText(getActivity(), "数值格式不正确",
						Toast.LENGTH_SHORT).show();
				return true;
			}

			// automatically close the keyboard
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Help (23) opens a page inside the in-app browser activity. Home (22) uses the legacy
		// home fragment below API 11 and ShortcutFragment otherwise, and does nothing if the host
		// is not MainActivity.
		switch (item.getItemId()) {
		case 23:
			// open the help page in the built-in browser
			Intent intent = new Intent();
			intent.setClass(getActivity(), BroswerActivity.class);
			intent.setData(Uri
					.parse("http://docs.example/rs_help_level"));
			startActivity(intent);
			break;
		case 22:
			// Go home!!!
			if (getActivity() instanceof MainActivity) {
				if (Build.VERSION.SDK_INT < 11) {
					((MainActivity) getActivity()).showFragment(
							new HomeFragmentLegacy(), "shortcut");
				} else {
					((MainActivity) getActivity()).showFragment(
							new ShortcutFragment(), "shortcut");
				}
			}
			// close the keyboard
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		// Both handled ids still fall through to the superclass, so the method returns whatever
		// the superclass returns.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Millimetre mode drops the decimal flag so the keyboard accepts only signed integers.
		// Metre mode allows signed decimals. The labels switch units to match.
		if (MainActivity.levelReading == 1000) {
			backReadingView.setText("后视读数(mm):");
			foreReadingView.setText("前视读数(mm):");
			designForeView.setText("设计前视读数(mm):");
			backReadingEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			foreReadingEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else {
			backReadingView.setText("后视读数(m):");
			foreReadingView.setText("前视读数(m):");
			designForeView.setText("设计前视读数(m):");
			backReadingEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
			foreReadingEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED);
		}
	}

	/**
	 * Returns 0 when there is no road, after a warning. Otherwise it also overwrites lastK as a
	 * side effect, using "0" for an empty station. Sample plates start at baseK − tolerance/2 and
	 * subtract evaluateEasing at the station for samples[0..index−1]. For example, baseK 1.0,
	 * tolerance 0.4 and easings 0.3 and 0.2 give 1.0 − 0.2 − 0.3 − 0.2 = 0.3 for index 2. Callers
	 * catch NumberFormatException around it.
	 */
	double getPlateHeight(int plateIndex) {
		double plateH = 0;
		if (MainActivity.road == null) {
			plateH = Double.parseDouble(Util.formatDouble(0, MainActivity.notNumberDigits));
			Toast.makeText(getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
		} else {
			Calculator calcHelper = new Calculator(MainActivity.road);
			double baseK = MainActivity.road.getMinValue(); // start point
			lastK = "".equals(kEdit.getText().toString().trim()) ? "0" : kEdit
					.getText().toString();
			if (plateIndex == 0) {
				// do nothing -> 0 for new point
			} else if (plateIndex - 1 < MainActivity.road.getSamples().size()) {
				// in samples area
				plateH = baseK - MainActivity.road.getTolerance() / 2.0;
				for (int i = 0; i < plateIndex; i++)
					plateH -= ((Profile) MainActivity.road.getSamples().get(i))
							.evaluateEasing(calcHelper.parseStation(lastK));
			} else if (plateIndex - MainActivity.road.getSamples().size() - 1 < MainActivity.road
					.getSegments().size()) {
				// in segments
				plateH = baseK + MainActivity.road.getTolerance() / 2.0;
				// Segment plates start at baseK + tolerance/2 and add segments[0] through
				// segments[index − S − 1]. For example, with S=2 and index 4 the loop covers
				// segments 0 and 1, the same last segment whose name the context menu shows.
				for (int i = 0; i < plateIndex
						- MainActivity.road.getSamples().size(); i++)
					plateH += ((Profile) MainActivity.road.getSegments().get(i))
							.evaluateEasing(calcHelper.parseStation(lastK));
			} else {
				// in error area
				plateH = baseK;
			}
		}
		return plateH;
	}

	// verify Profile
	// return: 0 -> ok
	// 1 -> vertical curve error only
	// 2 -> horizontal curve error only
	// 3 -> both
	int checkPlateRange(double k) {
		// Shows a toast for every error it finds. The first element of getValues() must be a
		// CurveSegment and the first of getMarks() a VerticalCurveElement, or the casts throw.
		StringBuilder dError = new StringBuilder();
		StringBuilder zError = new StringBuilder();
		// All checks read the shared MainActivity.road, so a null road would fail here.
		DataChannel channel = MainActivity.road;

		// isVisible chooses which horizontal list is checked: getLabels, bounded by the first
		// StraightSegment's getAzimuth and the last EndPoint's getMileage, or getValues, bounded
		// by the first and last CurveSegment mileages.
		if (channel.isVisible()) {
			int eleSize = channel.getLabels().size();
			// Each chain uses else-if, so at most one horizontal and one vertical message is
			// collected.
			if (eleSize < 2) {
				dError.append("平曲线元素个数不满足要求，请检查");
			} else if (channel.getLabels().get(0) instanceof StraightSegment
					&& k < ((StraightSegment) channel.getLabels().get(0))
							.getAzimuth()) {
				dError.append("平曲线里程不能小于开始桩号");
			} else if (channel.getLabels().get(eleSize - 1) instanceof EndPoint
					&& k > ((EndPoint) channel.getLabels().get(eleSize - 1))
							.getMileage()) {
				dError.append("平曲线里程不能大于结束桩号");
			}
		} else {
			int eleSize = channel.getValues().size();
			if (channel.getValues().isEmpty()) {
				dError.append("平曲线元素为空");
			} else if (k < ((CurveSegment) channel.getValues().get(0)).getStartPoint().getMileage()) {
				dError.append("平曲线里程不能小于开始桩号");
			} else if (k > ((CurveSegment) channel.getValues().get(eleSize - 1)).getEndPoint()
					.getMileage()) {
				dError.append("平曲线里程不能大于结束桩号");
			}
		}
		// check vertical curve
		int eleSize = channel.getMarks().size();
		// The vertical bounds are the first element's start mileage and the last element's end
		// mileage. Both are read through VerticalCurveElement casts.
		if (channel.getMarks().isEmpty()) {
			zError.append("\n竖曲线元素为空");
		} else if (channel.getMarks().get(eleSize - 1) instanceof VerticalPointElement) {
			zError.append("\n竖曲线最后一个元素必须为点");
		} else if (k < ((VerticalCurveElement) channel.getMarks().get(0)).getStartMileage()) {
			zError.append("\n竖曲线里程不能小于开始桩号");
		} else if (k > ((VerticalCurveElement) channel.getMarks().get(eleSize - 1)).getEndMileage()) {
			zError.append("\n竖曲线里程不能大于结束桩号");
		}

		// 两个都错误时合并提示
		if (!"".equals(dError.toString().trim())
				&& !"".equals(zError.toString().trim())) {
			Toast.makeText(getActivity(), dError.toString() + zError.toString(),
					Toast.LENGTH_LONG).show();
			return 3;
		} else if (!"".equals(dError.toString().trim())) {
			Toast.makeText(getActivity(), dError, Toast.LENGTH_LONG).show();
			return 2;
		} else if (!"".equals(zError.toString().trim())) {
			Toast.makeText(getActivity(), zError, Toast.LENGTH_LONG).show();
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * create the new turning point
	 * 
	 * @param h height of the turning point
	 */
	final void showCreateTurningPointDialog(final double h) {
		// Builds a dialog that asks for a turning-point name. Cancel goes to DismissClickListener,
		// and confirm passes the name field and h to SaveTurnPointListener.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View my_view = inflater.inflate(R.layout.dialog_new_turning_point,
				null);
		final EditText etName = (EditText) my_view
				.findViewById(R.id.dialog_new_turning_point_name);
		new AlertDialog.Builder(getActivity())
				.setTitle("创建转点")
				.setView(my_view)
				.setNegativeButton("取消", new DismissClickListener(this))
				.setPositiveButton("确定",
						 new SaveTurnPointListener(this,etName,h)).show();
	}

	/**
	 * reset inputs when error or using points
	 */
	final void resetInputs() {
		// In known-point mode the bottom height comes from the picker (request 77) and not from a
		// calculation, so clearing it would lose the known height. Back-sight inputs and readings
		// are never cleared here.
		if (!knowpointToggle.isChecked()) {
			// the bottom height is kept only in knowpoint mode
			bottomHEdit.setText("");
			lastBottomH = "";
		}
		sightHEdit.setText("");
		measuredHEdit.setText("");
		designForeEdit.setText("");
		upDownEdit.setText("");
		lastSightH = "";
		lastDesignForeReading = "";
		lastMeasuredH = "";
		lastUpDown = "";
	}
}

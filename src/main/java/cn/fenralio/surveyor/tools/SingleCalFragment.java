/*
 * Runs the single-point calculation screen: the user enters a station (K) and an offset (D), and
 * optionally a cross angle and a thickness, then presses Done in the D field. onEditorAction
 * checks the station against MainActivity.road with validateRange and hands the inputs to a fresh
 * Calculator. It writes plane coordinates, the tangent azimuth, the distance and direction from
 * MainActivity.station, the section info and the elevations into the output fields. Every shown
 * text is mirrored into static fields, which bindViews writes back into the views when the screen
 * is rebuilt.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

/**
 * The fragment itself receives the Done action from the D field. Click handling for the buttons is
 * delegated to listener objects that hold a reference back to this fragment.
 */
public class SingleCalFragment extends SherlockFragment implements TextView.OnEditorActionListener {
	// 程序计算结果和用户输入数据的缓存
	// 用户输入数据
	static String kText = "";
	/**
	 * These caches are static, so they are shared by every instance of this fragment for the life
	 * of the process. The same applies to the output caches below. Reopening the screen therefore
	 * shows the last inputs and results.
	 */
	static String dText = "";
	static String crossAngleText = "";
	static String thicknessText = "";
	// 程序计算结果
	static String xText = "";
	/**
	 * Output caches hold the formatted strings exactly as displayed. onEditorAction copies them
	 * back from each field after it sets the field.
	 */
	static String yText = "";
	static String hText = "";
	static String slantAngleText = "";
	static String zText = "";
	static String dirAngleText = "";
	static String distanceText = "";
	static String plateText = "";
	static String slopeText = "";
	static String widenText = "";
	static String vSlopeText = "";

	/**
	 * Raw numeric copies of the last plane and vertical results, kept beside their formatted text.
	 * Each one is overwritten only when its part of the calculation runs.
	 */
	static double resultX = 0;
	static double resultY = 0;
	static double resultH = 0;
	static double resultSlantAngle = 0;
	static double resultZ = 0;

	/**
	 * A new Calculator is built on every Done action, so it always reflects the current
	 * MainActivity.road.
	 */
	Calculator calculator; // 计算对象
	/**
	 * These are reset at the start of each calculation, so an empty D or thickness counts as 0.
	 */
	double kValue, dValue, thicknessValue; // 临时保存K，D，标高

	// Input
	EditText kInput, dInput, crossAngleInput, thicknessInput;
	// Output
	EditText xInput, yInput, slantAngleInput, dirAngleInput, distanceInput, hInput, zInput, plateInput, slopeInput, widenInput, vSlopeInput;

	TextView kLabel, dLabel, crossAngleLabel, thicknessLabel, xLabel, yLabel, slantAngleLabel, distanceLabel, dirAngleLabel, hLabel, zLabel, plateLabel, slopeLabel, widenLabel, vSlopeLabel;

	// Buttons
	Button calcButton, resetButton, copyButton;
	ToggleButton toggleButton;

	// Buttons listener (calculate or reset)
	View.OnClickListener calcResetListener = new SingleCalcClickListener(this);

	// Buttons listener (copy)
	View.OnClickListener copyListener = new CopyResultClickListener(this);

	// 延迟100ms执行 SoftInputToggleRunnable
	final void requestFocusDelayed(boolean isKorD) {
		// The runnable receives this fragment and the flag. The flag selects which field it acts
		// on.
		SoftInputToggleRunnable sitr = new SoftInputToggleRunnable(this, isKorD);

		// A Handler created with no arguments binds to the calling thread's Looper, so this must
		// be called from a thread that has one, such as the UI thread. The 100 ms delay lets the
		// view settle before the runnable runs.
		new Handler().postDelayed(sitr, 100);
	}

	/**
	 * Looks views up through the activity rather than the fragment's own view. It therefore only
	 * works once the inflated layout is attached, which is why onActivityCreated calls it. It also
	 * restores cached text and applies the user's text size.
	 */
	private void bindViews() {
		// 绑定用户输入组件
		kInput = (EditText) getActivity().findViewById(R.id.single_cal_et_k);
		dInput = (EditText) getActivity().findViewById(R.id.single_cal_et_d);
		// 绑定输出组件
		xInput = (EditText) getActivity().findViewById(R.id.single_cal_et_x);
		yInput = (EditText) getActivity().findViewById(R.id.single_cal_et_y);
		hInput = (EditText) getActivity().findViewById(R.id.single_cal_et_h);
		slantAngleInput = (EditText) getActivity().findViewById(R.id.single_cal_et_qiexianangle);
		zInput = (EditText) getActivity().findViewById(R.id.single_cal_et_z);
		dirAngleInput = (EditText) getActivity().findViewById(R.id.single_cal_et_dirangle);
		distanceInput = (EditText) getActivity().findViewById(R.id.single_cal_et_distance);

		crossAngleInput = (EditText) getActivity().findViewById(R.id.single_cal_et_jiajiao);
		thicknessInput = (EditText) getActivity().findViewById(R.id.single_cal_et_thinkness);

		plateInput = (EditText) getActivity().findViewById(R.id.single_cal_et_plate);
		slopeInput = (EditText) getActivity().findViewById(R.id.single_cal_et_slope);
		widenInput = (EditText) getActivity().findViewById(R.id.single_cal_et_widen);
		vSlopeInput = (EditText) getActivity().findViewById(R.id.single_cal_et_v_slope);

		// 绑定标签
		kLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_k);
		dLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_d);
		xLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_x);
		yLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_y);
		hLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_h);
		slantAngleLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_qiexianangle);
		zLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_z);
		dirAngleLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_dirangle);
		distanceLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_distance);

		crossAngleLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_jiajiao);
		thicknessLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_thinkness);

		plateLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_plate);
		slopeLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_slope);
		widenLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_widen);
		vSlopeLabel = (TextView) getActivity().findViewById(R.id.single_cal_tv_v_slope);

		// 绑定按钮
		calcButton = (Button) getActivity().findViewById(R.id.single_cal_btn_cal);
		resetButton = (Button) getActivity().findViewById(R.id.single_cal_btn_reset);
		copyButton = (Button) getActivity().findViewById(R.id.single_cal_btn_copy);
		toggleButton = (ToggleButton) getActivity().findViewById(R.id.single_cal_toggleButton);

		// Set 'Bold'
		kInput.setTypeface(Typeface.DEFAULT_BOLD);
		dInput.setTypeface(Typeface.DEFAULT_BOLD);
		xInput.setTypeface(Typeface.DEFAULT_BOLD);
		yInput.setTypeface(Typeface.DEFAULT_BOLD);
		hInput.setTypeface(Typeface.DEFAULT_BOLD);
		dirAngleInput.setTypeface(Typeface.DEFAULT_BOLD);
		zInput.setTypeface(Typeface.DEFAULT_BOLD);
		distanceInput.setTypeface(Typeface.DEFAULT_BOLD);
		slantAngleInput.setTypeface(Typeface.DEFAULT_BOLD);
		crossAngleInput.setTypeface(Typeface.DEFAULT_BOLD);
		thicknessInput.setTypeface(Typeface.DEFAULT_BOLD);

		plateInput.setTypeface(Typeface.DEFAULT_BOLD);
		slopeInput.setTypeface(Typeface.DEFAULT_BOLD);
		widenInput.setTypeface(Typeface.DEFAULT_BOLD);
		vSlopeInput.setTypeface(Typeface.DEFAULT_BOLD);

		// 还原
		kInput.setText(kText);
		// This restores the static caches into the freshly inflated views, so text from a previous
		// instance reappears.
		dInput.setText(dText);
		xInput.setText(xText);
		yInput.setText(yText);
		hInput.setText(hText);
		dirAngleInput.setText(dirAngleText);
		zInput.setText(zText);
		distanceInput.setText(distanceText);
		slantAngleInput.setText(slantAngleText);
		crossAngleInput.setText(crossAngleText);
		thicknessInput.setText(thicknessText);

		plateInput.setText(plateText);
		slopeInput.setText(slopeText);
		widenInput.setText(widenText);
		vSlopeInput.setText(vSlopeText);

		// Set text size
		int baseSize = 20;
		// MainActivity.textSize is matched against four named settings. Any other value, including
		// null, keeps the default of 20.
		if ("超小".equals(MainActivity.textSize)) {
			baseSize = 14;
		}
		else if ("小".equals(MainActivity.textSize)) {
			baseSize = 17;
		}
		else if ("大".equals(MainActivity.textSize)) {
			baseSize = 23;
		}
		else if ("超大".equals(MainActivity.textSize)) {
			baseSize = 26;
		}

		// Inputs are drawn 4 units larger than their labels. For example, with the setting that
		// maps to 17, the fields use 21 and the labels use 17.
		kInput.setTextSize(baseSize + 4);
		dInput.setTextSize(baseSize + 4);
		xInput.setTextSize(baseSize + 4);
		yInput.setTextSize(baseSize + 4);
		hInput.setTextSize(baseSize + 4);
		slantAngleInput.setTextSize(baseSize + 4);
		zInput.setTextSize(baseSize + 4);
		dirAngleInput.setTextSize(baseSize + 4);
		distanceInput.setTextSize(baseSize + 4);
		crossAngleInput.setTextSize(baseSize + 4);
		thicknessInput.setTextSize(baseSize + 4);

		plateInput.setTextSize(baseSize + 4);
		slopeInput.setTextSize(baseSize + 4);
		widenInput.setTextSize(baseSize + 4);
		vSlopeInput.setTextSize(baseSize + 4);

		kLabel.setTextSize(baseSize);
		dLabel.setTextSize(baseSize);
		xLabel.setTextSize(baseSize);
		yLabel.setTextSize(baseSize);
		hLabel.setTextSize(baseSize);
		slantAngleLabel.setTextSize(baseSize);
		zLabel.setTextSize(baseSize);
		dirAngleLabel.setTextSize(baseSize);
		distanceLabel.setTextSize(baseSize);
		crossAngleLabel.setTextSize(baseSize);
		thicknessLabel.setTextSize(baseSize);
		plateLabel.setTextSize(baseSize);
		slopeLabel.setTextSize(baseSize);
		widenLabel.setTextSize(baseSize);
		vSlopeLabel.setTextSize(baseSize);

		// The calculate and reset buttons get base + 2, while copy and the toggle get base − 4. At
		// the default of 20 that gives 22 and 16.
		calcButton.setTextSize(baseSize + 2);
		resetButton.setTextSize(baseSize + 2);
		copyButton.setTextSize(baseSize - 4);
		toggleButton.setTextSize(baseSize - 4);
	}

	/**
	 * Uses the older android.text.ClipboardManager, whose setText replaces the clipboard content
	 * with plain text.
	 */
	final void copyToClipboard(String text) {
		// 复制文本到剪切板
		ClipboardManager copyDataSource = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		copyDataSource.setText(text);
	}

	// 返回值：0 平竖曲线均满足要求，1 竖曲线不满足，2 平曲线不满足，3 均不满足
	final int validateRange(double k) {
		// Plane and vertical problems are collected separately so the caller can still run
		// whichever half passed.
		StringBuilder planeErrorMsg = new StringBuilder();
		StringBuilder verticalErrorMsg = new StringBuilder();

		// Reads the shared alignment held by MainActivity; both branches below read from this one
		// object.
		DataChannel leftChannel = MainActivity.road;

		// 判断平面曲线
		if (leftChannel.isVisible()) {
			// When the channel is visible, the plane check uses the labels list. It needs at least
			// two entries and compares k against the first and last entries only when they are of
			// the matching types.
			int textLength = leftChannel.getLabels().size();
			if (textLength < 2) {
				planeErrorMsg.append("平曲线元素个数不满足要求，请检查");
			}
			else {
				if (leftChannel.getLabels().get(0) instanceof StraightSegment &&
						k < ((StraightSegment) leftChannel.getLabels().get(0)).getAzimuth()) {
					planeErrorMsg.append("平曲线里程不能小于开始桩号");
				}
				else {
					if (leftChannel.getLabels().get(textLength - 1) instanceof EndPoint &&
							k > ((EndPoint) leftChannel.getLabels().get(textLength - 1)).getMileage()) {
						planeErrorMsg.append("平曲线里程不能大于结束桩号");
					}
				}
			}
		}
		else {
			// When the channel is not visible, the plane check uses the values list instead. It
			// casts the first and last entries to CurveSegment and compares k with their start and
			// end mileages.
			int numValues = leftChannel.getValues().size();
			if (leftChannel.getValues().isEmpty()) {
				planeErrorMsg.append("平曲线元素为空");
			}
			else {
				if (k < ((CurveSegment) leftChannel.getValues().get(0)).getStartPoint().getMileage()) {
					planeErrorMsg.append("平曲线里程不能小于开始桩号");
				}
				else {
					if (k > ((CurveSegment) leftChannel.getValues().get(numValues - 1)).getEndPoint().getMileage()) {
						planeErrorMsg.append("平曲线里程不能大于结束桩号");
					}
				}
			}
		}

		// The vertical check always reads the marks list, whatever the visibility. An empty list
		// fails at once.
		int numMarks = leftChannel.getMarks().size();
		// 判断竖曲线里程是否满足要求
		if (leftChannel.getMarks().isEmpty()) {
			verticalErrorMsg.append("\n竖曲线元素为空");
		}
		else {
			// A last mark of type VerticalPointElement adds a vertical error. Otherwise the first
			// and last marks are cast to VerticalCurveElement and k must lie between their start
			// and end mileages.
			if (leftChannel.getMarks().get(numMarks - 1) instanceof VerticalPointElement) {
				verticalErrorMsg.append("\n竖曲线最后一个元素必须为点");
			}
			else {
				if (k < ((VerticalCurveElement) leftChannel.getMarks().get(0)).getStartMileage()) {
					verticalErrorMsg.append("\n竖曲线里程不能小于开始桩号");
				}
				else {
					if (k > ((VerticalCurveElement) leftChannel.getMarks().get(numMarks - 1)).getEndMileage()) {
						verticalErrorMsg.append("\n竖曲线里程不能大于结束桩号");
					}
				}
			}
		}

		int flag;
		// The result encodes which half failed. Both failing gives 3 and shows one combined toast.
		// Only plane gives 2, and only vertical gives 1.
		if (!"".equals(planeErrorMsg.toString().trim()) && !"".equals(verticalErrorMsg.toString().trim())) {
			// Vertical messages begin with a newline, so in the combined toast they appear on
			// their own line below the plane message.
			Toast.makeText(getActivity(), planeErrorMsg.toString() + verticalErrorMsg.toString(), Toast.LENGTH_LONG).show();
			flag = 3;
		}
		else if (!"".equals(planeErrorMsg.toString().trim())) {
			Toast.makeText(getActivity(), planeErrorMsg, Toast.LENGTH_LONG).show();
			flag = 2;
		}
		else if (!"".equals(verticalErrorMsg.toString().trim())) {
			Toast.makeText(getActivity(), verticalErrorMsg, Toast.LENGTH_LONG).show();
			flag = 1;
		}
		else {
			flag = 0;
		}

		return flag;
	}

	/** Clear main outputs */
	final void clearInputs() {
		// 清空输出数据
		dirAngleInput.setText("");
		// Only the outputs are cleared; the K, D, cross angle and thickness fields keep what the
		// user typed.
		distanceInput.setText("");
		hInput.setText("");

		slantAngleInput.setText("");
		zInput.setText("");
		plateInput.setText("");
		slopeInput.setText("");
		widenInput.setText("");
		vSlopeInput.setText("");
		xInput.setText("");
		yInput.setText("");

		// 把数据存储为空值
		xText = "";
		// The caches are emptied too; otherwise bindViews would bring the old results back on the
		// next rebuild.
		yText = "";
		hText = "";
		slantAngleText = "";
		zText = "";
		plateText = "";
		slopeText = "";
		widenText = "";
		vSlopeText = "";
		dirAngleText = "";
		distanceText = "";
	}

	/**
	 * Runs after onCreateView has inflated the layout, so the activity-level lookups in bindViews
	 * can find the views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views must be bound before any listener is attached, since every later line dereferences
		// them.
		bindViews();

		// Only the D field triggers a calculation. The user types K, moves to D and presses Done
		// there.
		dInput.setOnEditorActionListener(this);
		kInput.setFocusable(true);
		kInput.requestFocus();

		calcButton.setOnClickListener(calcResetListener);
		resetButton.setOnClickListener(calcResetListener);
		copyButton.setOnClickListener(copyListener);

		// 隐藏交角,标高
		crossAngleInput.setVisibility(View.GONE);
		// The cross angle and thickness rows start hidden on every rebuild. Showing them is left
		// to the listener set on toggleButton.
		thicknessInput.setVisibility(View.GONE);
		crossAngleLabel.setVisibility(View.GONE);
		thicknessLabel.setVisibility(View.GONE);

		// 设置切换事件
		toggleButton.setOnCheckedChangeListener(new ExtraOptionsCheckListener(this));
	}

	/**
	 * setHasOptionsMenu is required for onCreateOptionsMenu and onOptionsItemSelected to be called
	 * for this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fragment use optionsmenu
		setHasOptionsMenu(true);

		// Only a warning is shown here; the screen still opens. onEditorAction repeats the check
		// before calculating.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the activity's group 0 items and adds two items in group 3. Their ids 32 and 33 are
	 * the ones matched in onOptionsItemSelected.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.setGroupVisible(0, false);
		menu.add(3, 32, 31, "测站").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(3, 33, 32, "首页").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * Sets the title and list navigation mode each time the view is created. Returning the view
	 * here is what makes it available to bindViews later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle("单点计算");

		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.single_cal_frame, container, false);
	}

	/**
	 * Always returns true, so the action is consumed and the keyboard's default Done handling does
	 * not run.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other editor action is ignored but still consumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// 清空输出框中的原数据
			clearInputs();
			// Old outputs have already been cleared, so an empty project leaves the screen blank
			// rather than stale.
			if (MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
				return true;
			}
			calculator = new Calculator(MainActivity.road);

			// Each run starts from defaults: the cross angle defaults to "90" and the thickness
			// defaults to 0. A hidden or empty field then contributes these values.
			kValue = 0;
			dValue = 0;
			crossAngleText = "90";
			thicknessValue = 0;

			try {
			if (!"".equals(kInput.getText().toString().trim())) { // K不为空
				kText = kInput.getText().toString();
				// The station text goes through the calculator's own parser rather than
				// parseDouble. The raw text, not the parsed value, is cached.
				kValue = calculator.parseStation(kText);
			}
			else {
				kText = "";
			}
			if (!"".equals(dInput.getText().toString().trim())) { // D不为空
				// parseDouble throws NumberFormatException on text that is not numeric; it is
				// caught below for K, D and thickness alike.
				dValue = Double.parseDouble(dInput.getText().toString());
				dText = dInput.getText().toString();
			}
			if (!"".equals(crossAngleInput.getText().toString().trim())) {
				crossAngleText = crossAngleInput.getText().toString();
			}
			if (!"".equals(thicknessInput.getText().toString().trim())) {
				thicknessValue = Double.parseDouble(thicknessInput.getText().toString());
				thicknessText = thicknessInput.getText().toString();
			}
			}
			catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "里程、偏距或厚度输入有误", Toast.LENGTH_SHORT).show();
				return true;
			}

			// 判断平竖曲线里程是否满足要求
			int flag = validateRange(kValue);
			// An empty K gives mileage 0; otherwise the station text is parsed again.
			// validateRange was given the same value through kValue.
			double mileage;
			if ("".equals(kText)) {
				mileage = 0;
			}
			else {
				mileage = calculator.parseStation(kText);
			}

			// 平曲线计算
			if (flag == 0 || flag == 1) {
				// The cross angle text is converted from degrees-minutes-seconds to radians before
				// it reaches computePoint. With no input this is the 90 set above.
				double crossAngleValue = Util.dmsToRadians(crossAngleText);
				// Plane results are produced when the plane check passed, which means flag 0 or 1,
				// even if the vertical check failed.
				CurveResult result = calculator.computePoint(mileage, dValue, crossAngleValue);

				// 平曲线计算结果
				resultX = result.getX();
				resultY = result.getY();
				resultSlantAngle = result.getAzimuth();

				xInput.setText(Util.formatDouble(result.getX(), MainActivity.notNumberDigits));
				xText = xInput.getText().toString();

				yInput.setText(Util.formatDouble(result.getY(), MainActivity.notNumberDigits));
				yText = yInput.getText().toString();

				// Set slantAngle
				slantAngleInput.setText(Util.toDmsString(result.getAzimuth(), MainActivity.angleUnit));
				slantAngleText = slantAngleInput.getText().toString();

				// Set distance
				distanceInput.setText(Util.formatDouble(MainActivity.station.distance2D(new Point3D(result.getX(), result.getY())), MainActivity.notNumberDigits));
				// Distance and direction are measured in 2D from the instrument station in
				// MainActivity.station to the computed point.
				distanceText = distanceInput.getText().toString();

				// Set dirAngle
				dirAngleInput.setText(Util.toDmsString(MainActivity.station.azimuthTo(new Point3D(result.getX(), result.getY())), MainActivity.angleUnit));
				dirAngleText = dirAngleInput.getText().toString();

				// 纵坡竖曲线参数
				String[] verticalResults = calculator.getSectionInfo(mileage, dValue);
				// The four section values are used only when exactly four come back, filling
				// plate, slope, widen and vSlope in order. Any other length blanks all four.
				if (verticalResults.length == 4) {
					plateInput.setText(verticalResults[0]);
					slopeInput.setText(verticalResults[1]);
					widenInput.setText(verticalResults[2]);
					vSlopeInput.setText(verticalResults[3]);
				}
				else {
					plateInput.setText("");
					slopeInput.setText("");
					widenInput.setText("");
					vSlopeInput.setText("");
				}
				plateText = plateInput.getText().toString();
				slopeText = slopeInput.getText().toString();
				widenText = widenInput.getText().toString();
				vSlopeText = vSlopeInput.getText().toString();
			}

			// 竖曲线计算
			if (flag == 0 || flag == 2) {
				// Vertical results are produced when the vertical check passed, which means flag 0
				// or 2.
				resultH = calculator.getCenterElevation(mileage);
				// Z is the elevation at the offset minus the layer thickness. For example, an
				// elevation of 105.30 with a thickness of 0.25 gives 105.05.
				resultZ = calculator.getElevation(mileage, dValue) - thicknessValue;

				// 竖曲线计算结果
				hInput.setText(Util.formatDouble(resultH, MainActivity.notNumberDigits));
				hText = hInput.getText().toString();

				zInput.setText(Util.formatDouble(resultZ, MainActivity.notNumberDigits));
				zText = zInput.getText().toString();
			}

			// 平竖曲线均不满足要求时清空
			if (flag == 3) {
				// With both checks failed, neither block above ran. This clear is a repeat of the
				// one done at the start.
				clearInputs();
			}
			// 计算完成，隐藏输入法
			if (getActivity().getCurrentFocus() != null) {
				// The keyboard is hidden only when some view has focus, because the window token
				// comes from that view.
				InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return true;
	}

	/**
	 * Handles the two items added in onCreateOptionsMenu and then always defers to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switch to home
		if (item.getItemId() == 33) {
			if (getActivity() instanceof MainActivity) {
				// Below Honeycomb a separate legacy home fragment is shown, but both variants are
				// registered under the same "shortcut" tag.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(), "shortcut");
				}
				else {
					((MainActivity) getActivity()).showFragment(new ShortcutFragment(), "shortcut");
				}
			}

			// Hide ime
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Item 32 opens the station setup screen, where the station used for distance and
		// direction is set.
		if (item.getItemId() == 32) {
			// Switch to station setting
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showFragment(new StationFragment(), "station");
			}
		}

		// This is reached for every item, including 32 and 33, so the superclass return value is
		// what the caller receives.
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Stakeout screen that turns a road station and offset into plane coordinates, tangent azimuth,
 * distance and bearing from the current instrument station, and design elevations with a
 * cut-or-fill figure. Pressing the keyboard Done action in the offset or angle field runs
 * onEditorAction. That method parses the inputs and asks validateCurve which of the horizontal and
 * vertical alignments cover the station. It then fills only the outputs whose alignment passed,
 * using a Calculator built on MainActivity.road. Field texts are mirrored into static strings so
 * bindViews can write them back when the fragment is recreated, and bindViews must run in
 * onActivityCreated because it looks views up through the activity.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 放样工具
 * 
 */
public class K2xyzFragment extends SherlockFragment implements
		TextView.OnEditorActionListener {
	/**
	 * Labels beside each field; bindViews only sizes them from the text-size setting.
	 */
	TextView kLabel, dLabel, incrementLabel, xLabel, yLabel, bottomHLabel,
			hLabel, thicknessLabel, zLabel, upDownLabel, dirAngleLabel,
			distanceLabel, qiexianAngleLabel, jiajiaoLabel;
	/**
	 * Input fields (K, d, increment, thickness, z, angle) and computed output fields share this
	 * list; clearInputs empties only the outputs.
	 */
	EditText kEdit, dEdit, incrementEdit, xEdit, yEdit, bottomHEdit, hEdit,
			thicknessEdit, zEdit, upDownEdit, dirAngleEdit, distanceEdit,
			qiexianAngleEdit, jiajiaoEdit;
	Button calcButton, lastPointButton, nextPointButton, copyButton;
	/**
	 * Replaced by a new Calculator on MainActivity.road on each Done action that passes the route
	 * check; validateCurve uses it and is only called after that assignment.
	 */
	Calculator curveCalculator;
	// 临时保存
	static String kValue = "", dValue = "", jiajiaoText = "", incrementText = "";
	static String xText = "", yText = "", hText = "", thicknessText = "";
	static String bottomHText = "", zText = "", upDownText = "";
	static String qiexianAngleText = "", dirAngleText = "", distanceText = "";
	// 内部参数，用于计算处理
	double dParam, incrementParam, jiajiaoAngle, hParam, zParam;
	// 按钮监听
	View.OnClickListener pointListener = new CalcButtonListener(this);
	// 复制监听
	View.OnClickListener copyListener = new CopyButtonListener(this);
	// 点位置和参数
	static double pointX = 0, pointY = 0, pointAngle = 0, baseHeight = 0;

	/**
	 * Empties only the result fields and their static copies; the station, offset, increment,
	 * angle, thickness and measured elevation inputs are kept.
	 */
	final void clearInputs() {
		xEdit.setText("");
		yEdit.setText("");
		bottomHEdit.setText("");
		hEdit.setText("");
		upDownEdit.setText("");
		dirAngleEdit.setText("");
		distanceEdit.setText("");
		qiexianAngleEdit.setText("");
		xText = "";
		yText = "";
		hText = "";
		bottomHText = "";
		upDownText = "";
		qiexianAngleText = "";
		dirAngleText = "";
		distanceText = "";
	}

	/**
	 * Looks up every view through the activity rather than through the fragment's own view, so it
	 * only works once the inflated layout is attached to the activity. It then restores the saved
	 * texts and applies the size setting.
	 */
	private void bindViews() {
		kEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_k);
		dEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_d);
		incrementEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_increment);
		xEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_x);
		yEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_y);
		bottomHEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_bottomh);
		hEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_h);
		thicknessEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_thinkness);
		zEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_z);
		upDownEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_up_down);
		qiexianAngleEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_qiexianangle);
		dirAngleEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_dirangle);
		distanceEdit = (EditText) getActivity().findViewById(
				R.id.k2xyz_et_distance);
		jiajiaoEdit = (EditText) getActivity().findViewById(R.id.k2xyz_et_jiajiao);
		kLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_k);
		dLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_d);
		incrementLabel = (TextView) getActivity().findViewById(
				R.id.k2xyz_tv_increment);
		xLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_x);
		yLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_y);
		bottomHLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_bottomh);
		hLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_h);
		thicknessLabel = (TextView) getActivity().findViewById(
				R.id.k2xyz_tv_thinkness);
		zLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_z);
		upDownLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_up_down);
		qiexianAngleLabel = (TextView) getActivity().findViewById(
				R.id.k2xyz_tv_qiexianangle);
		dirAngleLabel = (TextView) getActivity().findViewById(
				R.id.k2xyz_tv_dirangle);
		distanceLabel = (TextView) getActivity().findViewById(
				R.id.k2xyz_tv_distance);
		jiajiaoLabel = (TextView) getActivity().findViewById(R.id.k2xyz_tv_jiajiao);
		calcButton = (Button) getActivity().findViewById(R.id.k2xyz_btn_cal);
		lastPointButton = (Button) getActivity().findViewById(
				R.id.k2xyz_btn_lastpoint);
		nextPointButton = (Button) getActivity().findViewById(
				R.id.k2xyz_btn_nextpoint);
		copyButton = (Button) getActivity().findViewById(R.id.k2xyz_btn_copy);
		// 设置粗体
		kEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dEdit.setTypeface(Typeface.DEFAULT_BOLD);
		incrementEdit.setTypeface(Typeface.DEFAULT_BOLD);
		xEdit.setTypeface(Typeface.DEFAULT_BOLD);
		yEdit.setTypeface(Typeface.DEFAULT_BOLD);
		bottomHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		zEdit.setTypeface(Typeface.DEFAULT_BOLD);
		hEdit.setTypeface(Typeface.DEFAULT_BOLD);
		thicknessEdit.setTypeface(Typeface.DEFAULT_BOLD);
		upDownEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dirAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
		distanceEdit.setTypeface(Typeface.DEFAULT_BOLD);
		qiexianAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
		jiajiaoEdit.setTypeface(Typeface.DEFAULT_BOLD);
		// 设置文本值
		kEdit.setText(K2xyzFragment.kValue);
		dEdit.setText(K2xyzFragment.dValue);
		incrementEdit.setText(K2xyzFragment.incrementText);
		xEdit.setText(K2xyzFragment.xText);
		yEdit.setText(K2xyzFragment.yText);
		bottomHEdit.setText(K2xyzFragment.bottomHText);
		zEdit.setText(K2xyzFragment.zText);
		hEdit.setText(K2xyzFragment.hText);
		thicknessEdit.setText(K2xyzFragment.thicknessText);
		upDownEdit.setText(K2xyzFragment.upDownText);
		dirAngleEdit.setText(K2xyzFragment.dirAngleText);
		distanceEdit.setText(K2xyzFragment.distanceText);
		qiexianAngleEdit.setText(K2xyzFragment.qiexianAngleText);
		jiajiaoEdit.setText(K2xyzFragment.jiajiaoText);
		// 根据设置调整字体大小
		int textSize;
		// Any setting other than the four listed, including null, falls to the medium size 20,
		// since equals is called on the literal.
		if ("超小".equals(MainActivity.textSize)) {
			textSize = 14;
		} else if ("小".equals(MainActivity.textSize)) {
			textSize = 17;
		} else if ("大".equals(MainActivity.textSize)) {
			textSize = 23;
		} else if ("超大".equals(MainActivity.textSize)) {
			textSize = 26;
		} else {
			// 默认中
			textSize = 20;
		}
		// Edit fields get the base size plus 4, the calculate button plus 2, the other buttons
		// minus 4. Example: "大" gives labels 23, edit fields 27, the calculate button 25 and the
		// smaller buttons 19.
		kEdit.setTextSize(textSize + 4);
		dEdit.setTextSize(textSize + 4);
		incrementEdit.setTextSize(textSize + 4);
		xEdit.setTextSize(textSize + 4);
		yEdit.setTextSize(textSize + 4);
		bottomHEdit.setTextSize(textSize + 4);
		hEdit.setTextSize(textSize + 4);
		thicknessEdit.setTextSize(textSize + 4);
		zEdit.setTextSize(textSize + 4);
		upDownEdit.setTextSize(textSize + 4);
		qiexianAngleEdit.setTextSize(textSize + 4);
		dirAngleEdit.setTextSize(textSize + 4);
		distanceEdit.setTextSize(textSize + 4);
		jiajiaoEdit.setTextSize(textSize + 4);
		kLabel.setTextSize(textSize);
		dLabel.setTextSize(textSize);
		incrementLabel.setTextSize(textSize);
		xLabel.setTextSize(textSize);
		yLabel.setTextSize(textSize);
		bottomHLabel.setTextSize(textSize);
		hLabel.setTextSize(textSize);
		thicknessLabel.setTextSize(textSize);
		zLabel.setTextSize(textSize);
		upDownLabel.setTextSize(textSize);
		qiexianAngleLabel.setTextSize(textSize);
		dirAngleLabel.setTextSize(textSize);
		distanceLabel.setTextSize(textSize);
		jiajiaoLabel.setTextSize(textSize);
		calcButton.setTextSize(textSize + 2);
		copyButton.setTextSize(textSize - 4);
		lastPointButton.setTextSize(textSize - 4);
		nextPointButton.setTextSize(textSize - 4);
	}

	/**
	 * Uses the android.text ClipboardManager, whose setText replaces the current clip with plain
	 * text.
	 */
	final void copyToClipboard(String text) {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	/**
	 * 校验平曲线和竖曲线
	 * 
	 * @return 0 无错误，1 竖曲线错误，2 平曲线错误，3 平曲线和竖曲线均有错误
	 */
	final int validateCurve(String startMile) {
		// Collects the horizontal message in s1 and the vertical one in s2, then shows at most one
		// toast. The returned code lets the caller still compute the half that passed: 1 keeps
		// coordinates, 2 keeps elevations. Each alignment reports only its first failing check
		// because of the else-if chains.
		int result = 0;
		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();
		DataChannel channel = MainActivity.road;
		// The station text is converted once to a mileage number and compared against every bound
		// below.
		double startMileNum = curveCalculator.parseStation(startMile);
		// Picks which of the road's element lists describes the horizontal alignment: getLabels
		// when isVisible is true, otherwise the CurveSegment list from getValues.
		if (channel.isVisible()) {
			int curveSize = channel.getLabels().size();

			// With fewer than two elements the message is set and no range check is made.
			if (curveSize < 2) {
				// 平曲元素不能少于2个
				s1.append("平曲线元素个数不满足要求，请检查");
			} else if (channel.getLabels().get(0) instanceof StraightSegment
					&& startMileNum < ((StraightSegment) channel.getLabels()
							.get(0)).getAzimuth()) {
				// 桩号小于开始元素里程
				s1.append("平曲线里程不能小于开始桩号");
			} else if (channel.getLabels().get(curveSize - 1) instanceof EndPoint) {
				// 结束元素为结束点
				if (startMileNum > ((EndPoint) channel.getLabels().get(
						curveSize - 1)).getMileage()) {
					// 桩号大于结束点里程
					s1.append("平曲线里程不能大于结束桩号");
				}
			}
		} else {
			// 判断是否为空
			int csegs = channel.getValues().size();
			// The first segment's start and the last segment's end bound the valid mileage; a
			// station exactly on either bound passes because the comparisons are strict.
			if (channel.getValues().isEmpty()) {
				// 元素为空
				s1.append("平曲线元素为空");
			} else {
				if (startMileNum < ((CurveSegment) channel.getValues().get(0))
						.getStartPoint().getMileage()) {
					// 桩号小于第一段平曲线开始点
					s1.append("平曲线里程不能小于开始桩号");
				} else if (startMileNum > ((CurveSegment) channel.getValues()
						.get(csegs - 1)).getEndPoint().getMileage()) {
					// 桩号大于最后一段平曲线结束点
					s1.append("平曲线里程不能大于结束桩号");
				}
			}
		}
		// Vertical checks run whatever the horizontal outcome, so both can fail together and give
		// code 3.
		int vcsegs = channel.getMarks().size();
		if (channel.getMarks().isEmpty()) {
			// 是空的
			s2.append("\n竖曲线元素为空");
		} else {
			if (channel.getMarks().get(vcsegs - 1) instanceof VerticalPointElement) {
				s2.append("\n竖曲线最后一个元素必须为点");
			} else if (startMileNum < ((VerticalCurveElement) channel
					.getMarks().get(0)).getStartMileage()) {
				// 桩号小于竖曲线第一段起点
				s2.append("\n竖曲线里程不能小于开始桩号");
			} else if (startMileNum > ((VerticalCurveElement) channel
					.getMarks().get(vcsegs - 1)).getEndMileage()) {
				// 桩号大于竖曲线最后一段终点
				s2.append("\n竖曲线里程不能大于结束桩号");
			}
		}
		// Messages in s2 start with a newline, so when both exist the combined toast puts the
		// vertical message on its own line.
		if (!"".equals(s1.toString().trim()) && !"".equals(s2.toString().trim())) {
			Toast.makeText(getActivity(), s1.toString() + s2.toString(),
					Toast.LENGTH_LONG).show();
			result = 3;
		} else if (!"".equals(s1.toString().trim())) {
			Toast.makeText(getActivity(), s1, Toast.LENGTH_LONG).show();
			result = 2;
		} else if (!"".equals(s2.toString().trim())) {
			Toast.makeText(getActivity(), s2, Toast.LENGTH_LONG).show();
			result = 1;
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bound here rather than in onCreateView because bindViews searches the activity's
		// hierarchy, which holds the layout only after onCreateView has returned it.
		bindViews();
		// Only these two fields start a computation through the keyboard Done action.
		dEdit.setOnEditorActionListener(this);
		jiajiaoEdit.setOnEditorActionListener(this);
		// 定位到K值
		kEdit.setFocusable(true);
		kEdit.requestFocus();
		// The calculate, previous and next buttons share one listener, which receives this
		// fragment.
		calcButton.setOnClickListener(pointListener);
		lastPointButton.setOnClickListener(pointListener);
		nextPointButton.setOnClickListener(pointListener);
		copyButton.setOnClickListener(copyListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Only warns; the screen still opens, and onEditorAction repeats this check before
		// computing.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Hides menu group 0 and adds station (id 22) and home (id 23) items in group 2, which
		// onOptionsItemSelected dispatches on.
		menu.setGroupVisible(0, false);
		menu.add(2, 22, 21, "测站").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(2, 23, 22, "首页").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title is set for any host; list navigation is switched on only when hosted by
		// MainActivity.
		getActivity().setTitle("放样");
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
		// Inflated without attaching to the container; the fragment manager adds the returned
		// view.
		View view = inflater.inflate(R.layout.k2xyz_frame, container, false);
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every other action is ignored but still reported as handled, because the method returns
		// true on all paths.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Old results are cleared first, so a failed check or a bad number leaves no results
			// from a previous station on screen.
			clearInputs();
			if (MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(), "项目线路为空，请新建线路",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			curveCalculator = new Calculator(MainActivity.road);
			// Defaults for blank fields: offset 0, increment 0, angle 90, thickness 0, measured
			// elevation 0. jiajiaoText is also reset, so a blank angle field yields "90" for the
			// conversion below.
			dParam = 0;
			incrementParam = 0;
			jiajiaoAngle = 90;
			jiajiaoText = "90";
			hParam = 0;
			zParam = 0;
			try {
			// A blank K field leaves kValue at its previous static value, so the last station is
			// computed again.
			if (!"".equals(kEdit.getText().toString().trim())) {
				kValue = kEdit.getText().toString();
			}
			if (!"".equals(dEdit.getText().toString().trim())) {
				// Text that is not a number throws NumberFormatException, caught below with a
				// toast; only empty or blank text is skipped.
				dParam = Double.parseDouble(dEdit.getText().toString());
				// Only nonblank fields update their static copies; a blank offset leaves dValue
				// unchanged while dParam falls back to 0.
				dValue = dEdit.getText().toString();
			}
			if (!"".equals(incrementEdit.getText().toString().trim())) {
				incrementParam = Double.parseDouble(incrementEdit.getText()
						.toString());
				incrementText = incrementEdit.getText().toString();
			}
			if (!"".equals(jiajiaoEdit.getText().toString().trim())) {
				// The angle is read twice: as a plain double here, used only for the comparison
				// with 90 further down, and from jiajiaoText by Util.dmsToRadians for the
				// computation.
				jiajiaoAngle = Double.parseDouble(jiajiaoEdit.getText()
						.toString());
				jiajiaoText = jiajiaoEdit.getText().toString();
			}
			if (!"".equals(thicknessEdit.getText().toString().trim())) {
				hParam = Double.parseDouble(thicknessEdit.getText().toString());
				thicknessText = thicknessEdit.getText().toString();
			}
			if (!"".equals(zEdit.getText().toString().trim())) {
				zParam = Double.parseDouble(zEdit.getText().toString());
				zText = zEdit.getText().toString();
			}
			// 验证
			int result = validateCurve(kValue);
			// Codes 0 and 1 mean the horizontal alignment passed, so the plan position is computed
			// even when the vertical one failed.
			if (result == 0 || result == 1) {
				// 计算x、y、切线方位角、距离、方位角
				double jiajiaoRadians = Util.dmsToRadians(jiajiaoText);
				// computePoint gets the station mileage, the offset and the angle in radians; its
				// result also sets the static pointX, pointY and pointAngle.
				CurveResult pointCoor = curveCalculator.computePoint(
						curveCalculator.parseStation(kValue), dParam,
						jiajiaoRadians);
				pointX = pointCoor.getX();
				pointY = pointCoor.getY();
				pointAngle = pointCoor.getAzimuth();
				xEdit.setText(Util.formatDouble(pointCoor.getX(),
						MainActivity.notNumberDigits));
				xText = xEdit.getText().toString();
				yEdit.setText(Util.formatDouble(pointCoor.getY(),
						MainActivity.notNumberDigits));
				yText = yEdit.getText().toString();
				qiexianAngleEdit.setText(Util.toDmsString(
						pointCoor.getAzimuth(), MainActivity.angleUnit));
				qiexianAngleText = qiexianAngleEdit.getText().toString();
				// Distance and bearing run from MainActivity.station to the computed point, using
				// only its x and y.
				distanceEdit.setText(Util.formatDouble(
						MainActivity.station.distance2D(new Point3D(pointCoor.getX(), pointCoor
								.getY())), MainActivity.notNumberDigits));
				distanceText = distanceEdit.getText().toString();
				dirAngleEdit.setText(Util.toDmsString(
						MainActivity.station.azimuthTo(new Point3D(
								pointCoor.getX(), pointCoor.getY())),
						MainActivity.angleUnit));
				dirAngleText = dirAngleEdit.getText().toString();
			}
			// Codes 0 and 2 mean the vertical alignment passed. hEdit shows the centerline
			// elevation, while the bottom elevation is the elevation at the offset minus the layer
			// thickness.
			if (result == 0 || result == 2) {
				// 计算本桩标高、底面标高、上下填挖
				baseHeight = curveCalculator.getCenterElevation(curveCalculator
						.parseStation(kValue));
				double designHeight = curveCalculator.getElevation(
						curveCalculator.parseStation(kValue), dParam);
				bottomHEdit.setText(Util.formatDouble(designHeight - hParam,
						MainActivity.notNumberDigits));
				bottomHText = bottomHEdit.getText().toString();
				hEdit.setText(Util.formatDouble(baseHeight,
						MainActivity.notNumberDigits));
				hText = hEdit.getText().toString();
				if (!"".equals(zEdit.getText().toString().trim())) {
					String upDownDesc = "";
					// This is measured z minus the bottom elevation (design minus thickness).
					// Example: design 100.50, thickness 0.30, bottom 100.20; z 100.45 gives 0.25,
					// shown as 下挖 0.25 m; z 100.00 gives -0.20, shown as 上填 0.20 m. Exactly zero
					// falls into the 上填 branch.
					double upDownStruct = (zParam - designHeight + hParam);
					if (upDownStruct > 0) {
						upDownDesc = "下挖 "
								+ Util.formatDouble(upDownStruct,
										MainActivity.notNumberDigits) + " m";
					} else {
						upDownDesc = "上填 "
								+ Util.formatDouble(designHeight - hParam - zParam,
										MainActivity.notNumberDigits) + " m";
					}
					upDownEdit.setText(upDownDesc);
					upDownText = upDownEdit.getText().toString();
				} else {
					upDownEdit.setText("");
				}
				// 夹角不为90度时，清除高程相关结果
				if (jiajiaoAngle != 90) {
					bottomHEdit.setText("");
					thicknessEdit.setText("");
					zEdit.setText("");
					upDownEdit.setText("");
				}
			}
			// When both alignments failed nothing was computed, and the outputs are cleared again.
			if (result == 3) {
				clearInputs();
			}
			} catch (NumberFormatException e) {
				// Returns early, so the keyboard stays open on a parse error.
				Toast.makeText(getActivity(), "数值格式不正确",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// getCurrentFocus can be null when no view has focus, so the keyboard is hidden only
			// when there is a focused view's window token.
			if (getActivity().getCurrentFocus() != null) {
				((InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 23) {
			if (getActivity() instanceof MainActivity) {
				// SDK levels below 11 get HomeFragmentLegacy, newer ones ShortcutFragment, both
				// under the tag "shortcut".
				if (Build.VERSION.SDK_INT < 11) {
					((MainActivity) getActivity()).showFragment(
							new HomeFragmentLegacy(), "shortcut");
				} else {
					((MainActivity) getActivity()).showFragment(
							new ShortcutFragment(), "shortcut");
				}
			}
			if (getActivity().getCurrentFocus() != null) {
				((InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		if (item.getItemId() == 22) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity())
						.showFragment(new StationFragment(), "station");
			}
		}
		// Both handled items still fall through to the superclass, whose return value is passed
		// on.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page-end call here and the page-start call in onResume use the same name, pairing
		// each visible period of this screen.
		MobclickAgent.onPageEnd("K2XYZ");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("K2XYZ");
	}
}

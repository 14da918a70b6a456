/*
 * Reverse-computes a road station (mileage) and a side offset from a surveyed X/Y point. It then
 * works out design elevations and a cut/fill amount from Z, and shows all results in an Android
 * form. Points arrive either from typed fields confirmed with the keyboard's Done action
 * (onEditorAction) or from an instrument through onElementReady. Both paths parse the inputs,
 * optionally check a nearby station with isNearbyOutOfRange, call calculateStake or
 * calculateStakeWithNearby, and use the returned code 0, 1 or 3 to decide which outputs to fill.
 * The road model is the shared MainActivity.road, and the static last* strings carry form text
 * across fragment instances. onCreateView registers the fragment as MainActivity.observeListener
 * and opens the record database; onDestroyView undoes both.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.database.Xy2kRecordDao;
import cn.fenralio.surveyor.listener.DataCallback;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.protocol.CsvMeasureParser;
import cn.fenralio.surveyor.protocol.FourPartProtocol;
import cn.fenralio.surveyor.protocol.NikonProtocol;
import cn.fenralio.surveyor.protocol.OffsetCoordinateHandler;
import cn.fenralio.surveyor.protocol.PositionParser;
import cn.fenralio.surveyor.protocol.ProjectedPointParser;
import cn.fenralio.surveyor.protocol.RuideProtocol;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

/**
 * 坐标反算桩号
 */
public class StakeCalcFragment extends SherlockFragment implements
		OnEditorActionListener, DataCallback, CommandListener {
	// 表单元素值及单位
	EditText xEdit, yEdit, zEdit, hEdit, bottomHEdit, thicknessEdit,
			upDownEdit, kEdit, nearbyEdit, dEdit, plateEdit;
	/**
	 * Labels beside the inputs; besides nearbyView being hidden in onActivityCreated, they are
	 * only touched by bindViews to set their text size.
	 */
	TextView xView, yView, zView, hView, bottomHView, thicknessView,
			upDownView, kView, nearbyView, dView, plateView;
	/**
	 * All looked up in bindViews. recordButton starts disabled in onActivityCreated and is enabled
	 * only by onElementReady once a station has been found.
	 */
	Button recordButton, calcButton, surveyButton, openButton,
			pasteButton, clearButton;
	/**
	 * Gets a ToggleCheckedListener in onActivityCreated; nearbyEdit and nearbyView start hidden
	 * there.
	 */
	ToggleButton toggleButton;
	/**
	 * The only request code onActivityResult acts on; results carrying any other code are ignored.
	 */
	final int REQUEST_SURVEY_RTK = 3;
	/**
	 * Obtained in onCreateView and cancelled in onDestroyView. It gives 50 ms pulses for commands
	 * 1 to 3 and 500 ms pulses for commands 4 and 5.
	 */
	private Vibrator vibrator;
	/**
	 * Rebuilt from MainActivity.road at the start of each run. After the search it parses and
	 * formats stations, and looks up elevations and section info for stakeResult.
	 */
	Calculator calculator;
	/**
	 * Overwritten by every call to calculateStake or calculateStakeWithNearby; callers read its
	 * mileage and offset only after checking the returned code.
	 */
	OffsetResult stakeResult;
	/**
	 * Stays null when opening the database throws in onCreateView, which is why onDestroyView
	 * checks it before closing.
	 */
	Xy2kRecordDao recordDb;
	/**
	 * Values parsed in the current run, shared between the parsing step and the result output
	 * within the same handler call.
	 */
	double surveyX, surveyY, surveyZ, thickness, nearbyStation;
	/**
	 * Static, so they outlive this fragment instance. Each run stores field text here, and
	 * bindViews writes the coordinates, thickness and result texts back when the view is rebuilt.
	 * clearInputs empties only the result entries, never the coordinates.
	 */
	static String lastX = "", lastY = "", lastZ = "", lastKText = "",
			lastNearbyText = "", lastDText = "", lastPlateText = "",
			lastHText = "", lastThicknessText = "", lastBottomHText = "",
			lastUpDownText = "";

	/**
	 * 按附近桩号反算桩号
	 * 
	 * @param surveyX
	 * @param surveyY
	 * @param nearbyStation
	 *            附近桩号的里程值
	 * @return 0：桩号及高程均可计算；1：桩号可计算，高程无法计算；3：反算桩号失败
	 */
	final int calculateStakeWithNearby(double surveyX, double surveyY,
			double nearbyStation) {
		// Errors that prevent any station go into head, while warnings that only prevent an
		// elevation go into tail. The return code is decided at the end from which of the two is
		// non-empty, not in each branch.
		StringBuilder head = new StringBuilder();
		StringBuilder tail = new StringBuilder();
		// The road's visible flag picks which list counts as the horizontal elements: getLabels()
		// when true, getValues() otherwise. Both branches then run the same chain of checks
		// against stakeResult.
		DataChannel roadHolder = MainActivity.road;
		//
		stakeResult = new Calculator(roadHolder).locatePointNear(surveyX,
				surveyY, nearbyStation);
		//
		if (roadHolder.isVisible()) {
			// 平曲线元素为空时
			if (roadHolder.getLabels().isEmpty()) {
				// Checks run in a fixed order: empty horizontal list, then out of range, then
				// timed out. The first that holds writes a head message and blanks the station,
				// offset and design-elevation fields.
				head.append("\u5e73\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 越过了曲线范围
			else if (stakeResult.isOutOfRange()) {
				head.append("\u8d85\u51fa\u8def\u7ebf\u5b9a\u4e49\u91cc\u7a0b\u8303\u56f4");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 计算超时
			else if (stakeResult.isTimedOut()) {
				head.append("\u8ba1\u7b97\u8d85\u65f6\uff0c\u8bf7\u5c1d\u8bd5\u586b\u5199\u5f85\u7b97\u6869\u9644\u8fd1\u6869\u53f7");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 平曲线计算成功后判断竖曲线
			else {
				// Reached only when the horizontal search succeeded. An elevation needs a
				// non-empty marks list whose last element is not a VerticalPointElement. The first
				// mark is also cast to VerticalCurveElement, so it must be one or a
				// ClassCastException is thrown. Example: marks spanning 1000.0 to 2500.0 with a
				// found mileage of 2600.0 add the range warning to tail, and the station is still
				// reported.
				int size = roadHolder.getMarks().size();
				// 竖曲线未定义
				if (roadHolder.getMarks().isEmpty()) {
					tail.append("\n\u7ad6\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				}
				// 竖曲线最后一个元素类型不符，无法计算高程
				else if (roadHolder.getMarks().get(size - 1) instanceof VerticalPointElement) {
					tail.append("\n\u9ad8\u7a0b\u8ba1\u7b97\u5931\u8d25\n\u7ad6\u66f2\u7ebf\u6700\u540e\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u4e3a\u70b9");
				}
				// 越过竖曲线范围
				else if (stakeResult.getMileage() < ((VerticalCurveElement) roadHolder
						.getMarks().get(0)).getStartMileage()
						|| stakeResult.getMileage() > ((VerticalCurveElement) roadHolder
								.getMarks().get(size - 1)).getEndMileage()) {
					// 越过竖曲线边界
					tail.append("\n\u8be5\u70b9\u8d85\u51fa\u7ad6\u66f2\u7ebf\u754c\u9650");
				}
			}
		} else {
			// 平曲线元素为空时
			if (roadHolder.getValues().isEmpty()) {
				head.append("\u5e73\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 越过了曲线范围
			else if (stakeResult.isOutOfRange()) {
				head.append("\u8d85\u51fa\u8def\u7ebf\u5b9a\u4e49\u91cc\u7a0b\u8303\u56f4");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 计算超时
			else if (stakeResult.isTimedOut()) {
				head.append("\u8ba1\u7b97\u8d85\u65f6\uff0c\u8bf7\u5c1d\u8bd5\u586b\u5199\u5f85\u7b97\u6869\u9644\u8fd1\u6869\u53f7");
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 平曲线计算成功后判断竖曲线
			else {
				int size = roadHolder.getMarks().size();
				// 竖曲线未定义
				if (roadHolder.getMarks().isEmpty()) {
					tail.append("\n\u7ad6\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				}
				// 竖曲线最后一个元素类型不符，无法计算高程
				else if (roadHolder.getMarks().get(size - 1) instanceof VerticalPointElement) {
					tail.append("\n\u9ad8\u7a0b\u8ba1\u7b97\u5931\u8d25\n\u7ad6\u66f2\u7ebf\u6700\u540e\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u4e3a\u70b9");
				}
				// 越过竖曲线范围
				else if (stakeResult.getMileage() < ((VerticalCurveElement) roadHolder
						.getMarks().get(0)).getStartMileage()
						|| stakeResult.getMileage() > ((VerticalCurveElement) roadHolder
								.getMarks().get(size - 1)).getEndMileage()) {
					// 越过竖曲线边界
					tail.append("\n\u8be5\u70b9\u8d85\u51fa\u7ad6\u66f2\u7ebf\u754c\u9650");
				}
			}
		}
		// 弹出提示信息
		int code = 0;
		// Head decides failure. A non-empty head gives code 3 and shows head and tail together. A
		// tail alone gives code 1. Neither gives 0 and no toast.
		if (!"".equals(head.toString().trim())) {
			Toast.makeText(getActivity(), head.toString() + tail.toString(),
					Toast.LENGTH_LONG).show();
			code = 3;
		} else if (!"".equals(tail.toString().trim())) {
			// The StringBuilder is passed straight in as the CharSequence text, still carrying its
			// leading newline.
			Toast.makeText(getActivity(), tail, Toast.LENGTH_LONG).show();
			code = 1;
		}
		return code;
	}

	/**
	 * 按整个项目线路反算桩号
	 * 
	 * @param newX
	 * @param newY
	 * @return 0：桩号及高程均可计算；1：桩号可计算，高程无法计算；3：反算桩号失败
	 */
	final int calculateStake(double newX, double newY) {
		// Runs the same checks as calculateStakeWithNearby but searches the whole line with
		// locatePoint and sets the code in each branch. The final block still forces 3 whenever
		// head is non-empty, so both methods return the same code for the same road state and
		// result flags.
		int code = 0;
		//
		StringBuilder head = new StringBuilder();
		StringBuilder tail = new StringBuilder();
		//
		DataChannel roadHolder = MainActivity.road;
		//
		stakeResult = new Calculator(roadHolder).locatePoint(newX,
				newY);
		//
		// 能否找到有效桩号
		if (roadHolder.isVisible()) {
			// 平曲线元素为空时
			if (roadHolder.getLabels().isEmpty()) {
				head.append("\u5e73\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 越过了曲线范围
			else if (stakeResult.isOutOfRange()) {
				head.append("\u8d85\u51fa\u8def\u7ebf\u5b9a\u4e49\u91cc\u7a0b\u8303\u56f4");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 计算超时
			else if (stakeResult.isTimedOut()) {
				head.append("\u8ba1\u7b97\u8d85\u65f6\uff0c\u8bf7\u5c1d\u8bd5\u586b\u5199\u5f85\u7b97\u6869\u9644\u8fd1\u6869\u53f7");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 平曲线计算成功后判断竖曲线
			else {
				// Each vertical warning sets code 1 and leaves kEdit, dEdit and hEdit untouched,
				// so the caller can still fill in the station and offset.
				int size = roadHolder.getMarks().size();
				// 竖曲线未定义
				if (roadHolder.getMarks().isEmpty()) {
					code = 1;
					tail.append("\n\u7ad6\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				}
				// 竖曲线最后一个元素类型不符，无法计算高程
				else if (roadHolder.getMarks().get(size - 1) instanceof VerticalPointElement) {
					code = 1;
					tail.append("\n\u9ad8\u7a0b\u8ba1\u7b97\u5931\u8d25\n\u7ad6\u66f2\u7ebf\u6700\u540e\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u4e3a\u70b9");
				}
				// 越过竖曲线范围
				else if (stakeResult.getMileage() < ((VerticalCurveElement) roadHolder
						.getMarks().get(0)).getStartMileage()
						|| stakeResult.getMileage() > ((VerticalCurveElement) roadHolder
								.getMarks().get(size - 1)).getEndMileage()) {
					// 越过竖曲线边界
					code = 1;
					tail.append("\n\u8be5\u70b9\u8d85\u51fa\u7ad6\u66f2\u7ebf\u754c\u9650");
				}
			}
		} else {
			// 平曲线元素为空时
			if (roadHolder.getValues().isEmpty()) {
				head.append("\u5e73\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 越过了曲线范围
			else if (stakeResult.isOutOfRange()) {
				head.append("\u8d85\u51fa\u8def\u7ebf\u5b9a\u4e49\u91cc\u7a0b\u8303\u56f4");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 计算超时
			else if (stakeResult.isTimedOut()) {
				head.append("\u8ba1\u7b97\u8d85\u65f6\uff0c\u8bf7\u5c1d\u8bd5\u586b\u5199\u5f85\u7b97\u6869\u9644\u8fd1\u6869\u53f7");
				code = 3;
				kEdit.setText("");
				dEdit.setText("");
				hEdit.setText("");
			}
			// 平曲线计算成功后判断竖曲线
			else {
				int size = roadHolder.getMarks().size();
				// 竖曲线未定义
				if (roadHolder.getMarks().isEmpty()) {
					code = 1;
					tail.append("\n\u7ad6\u66f2\u7ebf\u5143\u7d20\u4e3a\u7a7a");
				}
				// 竖曲线最后一个元素类型不符，无法计算高程
				else if (roadHolder.getMarks().get(size - 1) instanceof VerticalPointElement) {
					code = 1;
					tail.append("\n\u9ad8\u7a0b\u8ba1\u7b97\u5931\u8d25\n\u7ad6\u66f2\u7ebf\u6700\u540e\u4e00\u4e2a\u5143\u7d20\u5fc5\u987b\u4e3a\u70b9");
				}
				// 越过竖曲线范围
				else if (stakeResult.getMileage() < ((VerticalCurveElement) roadHolder
						.getMarks().get(0)).getStartMileage()
						|| stakeResult.getMileage() > ((VerticalCurveElement) roadHolder
								.getMarks().get(size - 1)).getEndMileage()) {
					// 越过竖曲线边界
					code = 1;
					tail.append("\n\u8be5\u70b9\u8d85\u51fa\u7ad6\u66f2\u7ebf\u754c\u9650");
				}
			}
		}
		// 弹出提示信息
		if (!"".equals(head.toString().trim())) {
			// A horizontal failure overrides any code 1 set earlier, because head and tail are
			// shown together and the station is unusable.
			Toast.makeText(getActivity(), head.toString() + tail.toString(),
					Toast.LENGTH_LONG).show();
			code = 3;
		} else if (!"".equals(tail.toString().trim())) {
			// Tail-only warnings keep the code 1 assigned in their branches.
			Toast.makeText(getActivity(), tail, Toast.LENGTH_LONG).show();
		}
		return code;
	}

	/**
	 * 延时操作
	 */
	void refreshDelayed(boolean isOdd) {
		// Posts a ShowKeyboardRunnable2 with zero delay, so it runs on a later pass of the message
		// loop after the current event handler returns. new Handler() binds to the calling
		// thread's Looper, so this must be called on a thread that has one, such as the UI thread.
		new Handler().postDelayed(new ShowKeyboardRunnable2(this, isOdd), 0L);
	}

	/**
	 * 清除结果
	 */
	final void clearInputs() {
		// 清除表单结果
		kEdit.setText("");
		// Clears only the result fields and their saved copies. X, Y, Z, thickness and the nearby
		// station stay, so the same point can be recalculated at once.
		dEdit.setText("");
		hEdit.setText("");
		bottomHEdit.setText("");
		upDownEdit.setText("");
		// 清除保存的结果值
		lastKText = "";
		// The saved copies must be emptied as well, or bindViews would restore stale results the
		// next time the view is built.
		lastDText = "";
		lastHText = "";
		lastBottomHText = "";
		lastUpDownText = "";

	}

	/**
	 * 判断附近桩号是否越界
	 */
	boolean isNearbyOutOfRange(double nearby) {
		// An empty labels list is not checked here, so the calculation can report it. The values
		// list is expected to hold at least one element, since get(0) and get(size - 1) are read
		// without a guard. Returns true after showing its own toast, so
		// callers only have to stop.
		boolean hasError = false;
		// In visible mode the start bound is checked only when the first element is a
		// StraightSegment, and the end bound only when the last is an EndPoint; any other type
		// skips that bound. Example: a last EndPoint at 3000.0 and a nearby value of 3100.0 show
		// the end-bound toast and return true.
		DataChannel usage = MainActivity.road;
		// 比对范围
		if (usage.isVisible()) {
			// 判断是否越过平曲线范围
			int size = usage.getLabels().size();
			if (size == 0) {
				return hasError;
			}
			// 起始元素
			if (usage.getLabels().get(0) instanceof StraightSegment) {
				if (nearby < ((StraightSegment) usage.getLabels()
						.get(0)).getAzimuth()) {
					Toast.makeText(getActivity(), "\u9644\u8fd1\u6869\u91cc\u7a0b\u4e0d\u80fd\u5c0f\u4e8e\u5f00\u59cb\u6869\u53f7",
							Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			// 结束元素
			if (usage.getLabels().get(size - 1) instanceof EndPoint) {
				if (nearby > ((EndPoint) usage.getLabels()
						.get(size - 1)).getMileage()) {
					Toast.makeText(getActivity(), "\u9644\u8fd1\u6869\u91cc\u7a0b\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u6869\u53f7",
							Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		} else {
			// 判断是否越过平曲线范围
			int size = usage.getValues().size();
			// In the other mode the bounds come from the first CurveSegment's start-point mileage
			// and the last one's end-point mileage. A value equal to a bound passes, because only
			// strict < and > fail.
			if (nearby < ((CurveSegment) usage.getValues().get(0)).getStartPoint()
					.getMileage()) {
				Toast.makeText(getActivity(), "\u9644\u8fd1\u6869\u91cc\u7a0b\u4e0d\u80fd\u5c0f\u4e8e\u5f00\u59cb\u6869\u53f7",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			if (nearby > ((CurveSegment) usage.getValues().get(size - 1)).getEndPoint()
					.getMileage()) {
				Toast.makeText(getActivity(), "\u9644\u8fd1\u6869\u91cc\u7a0b\u4e0d\u80fd\u5927\u4e8e\u7ed3\u675f\u6869\u53f7",
						Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		// 验证成功
		return hasError;
	}

	@SuppressWarnings("deprecation")
	final String pasteFromClipboard() {
		// Uses the older android.text.ClipboardManager, hence the deprecation suppression. It
		// returns null when the clipboard holds no text, so callers must handle null.
		ClipboardManager clip = (ClipboardManager) getActivity()
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		String content = clip.hasText() ? clip.getText().toString() : null;
		return content;
	}

	final void updateTextColors() {
		// 更新输入框颜色
		if (MainActivity.themeRes == R.style.Theme_Sherlock) {
			xEdit.setTextColor(Color.rgb(255, 255, 255));
			yEdit.setTextColor(Color.rgb(255, 255, 255));
			zEdit.setTextColor(Color.rgb(255, 255, 255));
		} else {
			xEdit.setTextColor(Color.rgb(0, 0, 0));
			yEdit.setTextColor(Color.rgb(0, 0, 0));
			zEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}

	/**
	 * 保存记录按钮事件
	 */
	View.OnClickListener recordListener = new SaveRecordClickListener(this);

	/**
	 * 打开、测量、粘贴、清除按钮事件
	 */
	View.OnClickListener actionListener = new ButtonClickListener2(this);

	/**
	 * 初始化表单并绑定事件
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// bindViews looks views up through getActivity(). This works here because onCreateView has
		// returned and the inflated layout is attached. It must run before the listener wiring
		// below, which dereferences the fields it fills.
		super.onActivityCreated(savedInstanceState);
		// 获得表单组件
		bindViews();
		// 绑定保存记录按钮
		recordButton.setEnabled(false);
		// The record button stays disabled until onElementReady produces a station.
		recordButton.setOnClickListener(recordListener);
		// Only zEdit gets this editor listener, so the Done action on the Z field is what triggers
		// onEditorAction.
		zEdit.setOnEditorActionListener(this);
		xEdit.setFocusable(true);
		xEdit.requestFocus();
		openButton.setOnClickListener(actionListener);
		surveyButton.setOnClickListener(actionListener);
		pasteButton.setOnClickListener(actionListener);
		clearButton.setOnClickListener(actionListener);
		// 隐藏附近桩号
		nearbyEdit.setVisibility(View.GONE);
		nearbyView.setVisibility(View.GONE);
		toggleButton
				.setOnCheckedChangeListener(new ToggleCheckedListener(this));
		// 绑定计算按钮事件
		calcButton.setOnClickListener(new CalculateClickListener3(this));
	}

	/**
	 * 回填返回的坐标
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		if (resultCode == Activity.RESULT_OK) {
			// The Intent is read only for RESULT_OK, and any missing extra defaults to 0.0.
			double x = arg2.getDoubleExtra("x", 0.0d), y = arg2.getDoubleExtra(
					"y", 0.0d), z = arg2.getDoubleExtra("z", 0.0d);
			switch (requestCode) {
			case REQUEST_SURVEY_RTK:
				// Each coordinate is formatted with MainActivity.notNumberDigits, and the
				// displayed text is saved into lastX, lastY and lastZ so bindViews can restore it.
				xEdit.setText(Util.formatDouble(x,
						MainActivity.notNumberDigits));
				lastX = xEdit.getText().toString();
				yEdit.setText(Util.formatDouble(y,
						MainActivity.notNumberDigits));
				lastY = yEdit.getText().toString();
				zEdit.setText(Util.formatDouble(z,
						MainActivity.notNumberDigits));
				lastZ = zEdit.getText().toString();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 开启菜单
		setHasOptionsMenu(true);
		// 项目线路为空时提示
		if (MainActivity.project.getLabel().isEmpty()) {
			// Warns once on create when the project line is empty; onEditorAction and
			// onElementReady repeat this check before every run.
			Toast toast = Toast.makeText(getActivity(), "\u9879\u76ee\u7ebf\u8def\u4e3a\u7a7a\uff0c\u8bf7\u65b0\u5efa\u7ebf\u8def",
					Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// 初始化菜单	    
		menu.setGroupVisible(0, false);
		// 测站
		menu.add(1, 12, 11, "\u6d4b\u7ad9").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// 首页
		menu.add(1, 13, 12, "\u9996\u9875").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 12:
			// 测站
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showFragment(
						new StationFragment(),
						"station");
			}
			break;
		case 13:
			// 首页
			if (getActivity() instanceof MainActivity) {
				// API levels below 11 get HomeFragmentLegacy, later ones ShortcutFragment; both
				// are shown under the same tag.
				if (Build.VERSION.SDK_INT < 11) {// Build.VERSION_CODES.HONEYCOMB
					// 跳转到非快捷操作页面
					((MainActivity) getActivity()).showFragment(
							new HomeFragmentLegacy(),
							"shortcut");
				} else {
					// 跳转到快捷操作页面
					((MainActivity) getActivity()).showFragment(
							new ShortcutFragment(), "shortcut");
				}
			}
			// 隐藏键盘
			if (getActivity().getCurrentFocus() != null) {
				((InputMethodManager) getActivity().getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		// The superclass is always called afterwards, so ids other than 12 and 13 fall through to
		// it as well.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 创建界面，打开记录数据库
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 修改title
		getActivity().setTitle("\u53cd\u7b97\u6869\u53f7");
		// List navigation is set only when the host is MainActivity, whose support action bar is
		// used.
		if (getActivity() instanceof MainActivity) {
			ActionBar ab = ((MainActivity) getActivity())
					.getSupportActionBar();
			//
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}

		// 注册为外部指令监听
		MainActivity.observeListener = this;
		// 连接数据库
		try {
			// On failure a long toast is shown and recordDb stays null; the view is still inflated
			// and returned.
			recordDb = new Xy2kRecordDao(getActivity());
		} catch (Exception e) {
			Toast.makeText(getActivity(), "\u6253\u5f00\u8bb0\u5f55\u6570\u636e\u5e93\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u5220\u9664xy2k_record.db",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// 获取震动服务
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		// 转至表单界面
		return inflater.inflate(R.layout.xy2k_frame, container, false);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 释放资源
		MainActivity.observeListener = null;
		// Closed only if onCreateView managed to open it. observeListener is cleared just before
		// this, so no external command reaches the fragment after its view is gone.
		if (recordDb != null) {
			recordDb.close();
		}
		vibrator.cancel();
	}

	/**
	 * 按确定键后反算桩号
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other IME action is ignored, yet true is returned in every case, so the event is
		// always consumed.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// 清除结果
			clearInputs();
			//
			if (MainActivity.project.getLabel().isEmpty()) {
				Toast toast = Toast.makeText(getActivity(),
						"\u9879\u76ee\u7ebf\u8def\u4e3a\u7a7a\uff0c\u8bf7\u65b0\u5efa\u7ebf\u8def", Toast.LENGTH_SHORT);
				toast.show();
			} else {
				DataChannel roadHolder = MainActivity.road;
				calculator = new Calculator(roadHolder);

				// Reset before parsing so a blank field counts as 0.0 instead of a value from an
				// earlier run. Text that is not a number makes parseDouble throw
				// NumberFormatException; it is caught below with a toast.
				surveyX = 0.0d;
				surveyY = 0.0d;
				surveyZ = 0.0d;
				thickness = 0.0d;
				nearbyStation = 0.0d;
				//
				try {
				// 过滤无效坐标
				if (!"".equals(xEdit.getText().toString().trim())) {
					surveyX = Double
							.parseDouble(xEdit.getText().toString());
					lastX = xEdit.getText().toString();
				}
				if (!"".equals(yEdit.getText().toString().trim())) {
					surveyY = Double
							.parseDouble(yEdit.getText().toString());
					lastY = yEdit.getText().toString();
				}
				if (!"".equals(zEdit.getText().toString().trim())) {
					surveyZ = Double
							.parseDouble(zEdit.getText().toString());
					lastZ = zEdit.getText().toString();
				}
				if (!"".equals(thicknessEdit.getText().toString().trim())) {
					thickness = Double
							.parseDouble(thicknessEdit.getText().toString());
					lastThicknessText = thicknessEdit.getText().toString();
				}
				// 存在附近桩号
				if (!"".equals(nearbyEdit.getText().toString().trim())) {
					lastNearbyText = nearbyEdit.getText().toString();
					// The station text is converted by calculator.parseStation. If
					// isNearbyOutOfRange fails, it has already shown its toast, and returning here
					// leaves the results cleared by clearInputs above.
					nearbyStation = calculator.parseStation(lastNearbyText);
					// 判断附近桩号是否越过平面
					if (isNearbyOutOfRange(nearbyStation)) {
						return true;
					}
				}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "\u6570\u503c\u683c\u5f0f\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
					return true;
				}
				//
				int warn = 0;
				// The nearby field's text, not nearbyStation, picks the method. A nearby entry
				// that parses to 0.0 therefore still uses calculateStakeWithNearby.
				if (!"".equals(nearbyEdit.getText().toString().trim())) {
					// 按附近桩号反算
					warn = calculateStakeWithNearby(surveyX, surveyY,
							nearbyStation);
				} else {
					// 按整个项目线路反算桩号
					warn = calculateStake(surveyX, surveyY);
				}
				// 反算桩号有距离（无论是否有高程，均可计算桩号）
				if (warn == 0 || warn == 1) {
					// Codes 0 and 1 both fill station, offset and section info; only code 0 goes
					// on to the elevations below.
					String strK = calculator.formatStation(stakeResult.getMileage());
					kEdit.setText(MainActivity.road.formatValue(strK, true));
					lastKText = kEdit.getText().toString();
					// 左n或右n
					double offset = stakeResult.getOffset();
					// The sign picks the side prefix. Example: offset -3.25 gives the second
					// prefix followed by 3.25 formatted to notNumberDigits; an offset of exactly
					// 0.0 takes the first prefix. Only element 0 of getSectionInfo's array is
					// used.
					lastDText = offset >= 0.0d ? "\u53f3 "
							+ Util.formatDouble(offset,
									MainActivity.notNumberDigits) : "\u5de6 "
							+ Util.formatDouble(offset * -1.0d,
									MainActivity.notNumberDigits);
					dEdit.setText(lastDText);
					String[] returns = calculator.getSectionInfo(stakeResult.getMileage(),
							stakeResult.getOffset());
					plateEdit.setText(returns[0]);
					lastPlateText = returns[0];
				}
				// 反算桩号有高程
				if (warn == 0) {
					// 输出设计高
					String designHString = Util.formatDouble(
							calculator.getCenterElevation(stakeResult.getMileage()),
							MainActivity.notNumberDigits);
					// The design height shown is the centre-line value from
					// getCenterElevation(mileage). The bottom elevation below uses
					// getElevation(mileage, offset) and so depends on the offset.
					hEdit.setText(designHString);
					lastHText = hEdit.getText().toString();
					// 输出底高
					double designBottomH = calculator.getElevation(stakeResult.getMileage(),
							stakeResult.getOffset());
					// The bottom shown is the design elevation minus thickness. Example:
					// designBottomH 100.20 and thickness 0.10 display 100.10.
					bottomHEdit.setText(Util.formatDouble(designBottomH
							- thickness, MainActivity.notNumberDigits));
					lastBottomHText = bottomHEdit.getText().toString();
					// 输出上挖下填高程
					String heightInfo = "";
					if (!"".equals(zEdit.getText().toString().trim())) {
						// Uses surveyZ - designBottomH + thickness. Example: Z 100.50, design
						// 100.20 and thickness 0.10 give 0.40 > 0, so the first prefix with 0.40 m
						// is shown. Z 99.90 gives -0.20, so the second prefix with 100.20 - 0.10 -
						// 99.90 = 0.20 m is shown. A difference of exactly 0 takes the second
						// branch. The result is skipped when the Z field is blank.
						heightInfo = surveyZ - designBottomH + thickness > 0 ? "\u4e0b\u6316 "
								+ Util.formatDouble(
										surveyZ - designBottomH + thickness,
										MainActivity.notNumberDigits) + " m"
								: "\u4e0a\u586b "
										+ Util.formatDouble(designBottomH
												- thickness - surveyZ,
												MainActivity.notNumberDigits)
										+ " m";
						upDownEdit.setText(heightInfo);
						lastUpDownText = upDownEdit.getText().toString();
					}
				}
				//
				if (warn == 3) {
					// 清除结果
					clearInputs();
				}
				// 更新输入框颜色
				updateTextColors();
				// 隐藏键盘
				if (getActivity().getCurrentFocus() != null) {
					((InputMethodManager) getActivity().getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return true;
	}

	private void bindViews() {
		// Views are found on the activity, not on this fragment's own view, so these ids must be
		// unique in the activity's hierarchy.
		xEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_x);
		yEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_y);
		zEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_z);
		hEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_h);
		bottomHEdit = (EditText) getActivity().findViewById(
				R.id.xy2k_et_bottomh);
		thicknessEdit = (EditText) getActivity().findViewById(
				R.id.xy2k_et_thinkness);
		upDownEdit = (EditText) getActivity()
				.findViewById(R.id.xy2k_et_up_down);
		kEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_k);
		nearbyEdit = (EditText) getActivity()
				.findViewById(R.id.xy2k_et_nearby);
		dEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_d);
		plateEdit = (EditText) getActivity().findViewById(R.id.xy2k_et_plate);
		//
		xView = (TextView) getActivity().findViewById(R.id.xy2k_tv_x);
		yView = (TextView) getActivity().findViewById(R.id.xy2k_tv_y);
		zView = (TextView) getActivity().findViewById(R.id.xy2k_tv_z);
		hView = (TextView) getActivity().findViewById(R.id.xy2k_tv_h);
		bottomHView = (TextView) getActivity().findViewById(
				R.id.xy2k_tv_bottomh);
		thicknessView = (TextView) getActivity().findViewById(
				R.id.xy2k_tv_thinkness);
		upDownView = (TextView) getActivity().findViewById(
				R.id.xy2k_tv_up_down);
		kView = (TextView) getActivity().findViewById(R.id.xy2k_tv_k);
		nearbyView = (TextView) getActivity().findViewById(R.id.xy2k_tv_nearby);
		dView = (TextView) getActivity().findViewById(R.id.xy2k_tv_d);
		plateView = (TextView) getActivity().findViewById(R.id.xy2k_tv_plate);
		// 按钮
		calcButton = (Button) getActivity().findViewById(R.id.xy2k_btn_cal);
		surveyButton = (Button) getActivity()
				.findViewById(R.id.xy2k_btn_survey);
		recordButton = (Button) getActivity().findViewById(
				R.id.xy2k_btn_record);
		openButton = (Button) getActivity().findViewById(R.id.xy2k_btn_open);
		pasteButton = (Button) getActivity().findViewById(
				R.id.xy2k_btn_paste);
		clearButton = (Button) getActivity().findViewById(
				R.id.xy2k_btn_clear);
		toggleButton = (ToggleButton) getActivity().findViewById(
				R.id.xy2k_toggleButton);
		//
		xEdit.setTypeface(Typeface.DEFAULT_BOLD);
		yEdit.setTypeface(Typeface.DEFAULT_BOLD);
		zEdit.setTypeface(Typeface.DEFAULT_BOLD);
		bottomHEdit.setTypeface(Typeface.DEFAULT_BOLD);
		thicknessEdit.setTypeface(Typeface.DEFAULT_BOLD);
		upDownEdit.setTypeface(Typeface.DEFAULT_BOLD);
		//
		hEdit.setTypeface(Typeface.DEFAULT_BOLD);
		kEdit.setTypeface(Typeface.DEFAULT_BOLD);
		nearbyEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dEdit.setTypeface(Typeface.DEFAULT_BOLD);
		plateEdit.setTypeface(Typeface.DEFAULT_BOLD);
		// 恢复上次的值
		xEdit.setText(lastX);
		yEdit.setText(lastY);
		zEdit.setText(lastZ);

		bottomHEdit.setText(lastBottomHText);
		thicknessEdit.setText(lastThicknessText);
		upDownEdit.setText(lastUpDownText);

		hEdit.setText(lastHText);
		kEdit.setText(lastKText);
		dEdit.setText(lastDText);
		plateEdit.setText(lastPlateText);
		// 设置字体大小
		int textSize = 20;
		if ("\u8d85\u5c0f".equals(MainActivity.textSize)) {
			textSize = 14;
		} else if ("\u5c0f".equals(MainActivity.textSize)) {
			textSize = 17;
		} else if ("\u5927".equals(MainActivity.textSize)) {
			textSize = 23;
		} else if ("\u8d85\u5927".equals(MainActivity.textSize)) {
			textSize = 26;
		}
		//
		xEdit.setTextSize(textSize + 4);
		yEdit.setTextSize(textSize + 4);
		zEdit.setTextSize(textSize + 4);
		hEdit.setTextSize(textSize + 4);
		bottomHEdit.setTextSize(textSize + 4);
		thicknessEdit.setTextSize(textSize + 4);
		upDownEdit.setTextSize(textSize + 4);
		//
		kEdit.setTextSize(textSize + 4);
		nearbyEdit.setTextSize(textSize + 4);
		dEdit.setTextSize(textSize + 4);
		plateEdit.setTextSize(textSize + 4);
		//
		xView.setTextSize(textSize);
		yView.setTextSize(textSize);
		zView.setTextSize(textSize);
		hView.setTextSize(textSize);
		bottomHView.setTextSize(textSize);
		thicknessView.setTextSize(textSize);
		upDownView.setTextSize(textSize);

		kView.setTextSize(textSize);
		nearbyView.setTextSize(textSize);
		dView.setTextSize(textSize);
		plateView.setTextSize(textSize);
		//
		calcButton.setTextSize(textSize + 2);
		surveyButton.setTextSize(textSize + 2);
		recordButton.setTextSize(textSize + 2);
		openButton.setTextSize(textSize - 4);
		pasteButton.setTextSize(textSize - 4);
		clearButton.setTextSize(textSize - 4);
		toggleButton.setTextSize(textSize - 4);
	}

	/**
	 * Messages are ignored here; only commands and ready points are acted on.
	 */
	@Override
	public void onMessage(String message) {
		// 不必显示消息
	}

	/**
	 * 调用计算事件
	 */
	@Override
	public void onCommand1() {
		// 激活单击事件
		calcButton.performClick();
		// 激活震动
		if (MainActivity.vibratorFeedback) {
			// performClick above runs the calculate button's listener as if tapped. Vibration
			// follows only when MainActivity.vibratorFeedback is set.
			vibrator.vibrate(50);
		}
	}

	/**
	 * 调用读取坐标事件，并将读取后的坐标填充文本框
	 */
	@Override
	public void onElementReady(Point3D p) {
		// 清除结果
		clearInputs();

		// Results are cleared first, so an empty project, a failed read or an out-of-range nearby
		// station leaves no stale values from the previous point.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast toast = Toast.makeText(getActivity(), "\u9879\u76ee\u7ebf\u8def\u4e3a\u7a7a\uff0c\u8bf7\u65b0\u5efa\u7ebf\u8def",
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (p == null) {
			// A null point means the instrument read failed; the fields stay as they were apart
			// from the cleared results.
			Toast.makeText(getActivity(), "\u8bfb\u53d6\u5750\u6807\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG)
					.show();
		} else {
			// 就有效坐标更新表单
			DataChannel roadHolder = MainActivity.road;
			calculator = new Calculator(roadHolder);
			//
			surveyX = p.getX();
			surveyY = p.getY();
			// 以下仪器的高程需减去 MainActivity.heightRef
			if (MainActivity.instrument != null) {
				// For the listed instrument classes the elevation reference is subtracted from Z;
				// other instruments use Z as delivered. When MainActivity.instrument is null
				// neither branch runs, so surveyZ keeps its previous value while X and Y come from
				// p.
				if (MainActivity.instrument instanceof OffsetCoordinateHandler
						|| MainActivity.instrument instanceof PositionParser
						|| MainActivity.instrument instanceof OffsetCoordinateHandler
						|| MainActivity.instrument instanceof ProjectedPointParser
						|| MainActivity.instrument instanceof CsvMeasureParser
						|| MainActivity.instrument instanceof FourPartProtocol
						|| MainActivity.instrument instanceof NikonProtocol
						|| MainActivity.instrument instanceof RuideProtocol) {
					surveyZ = p.getZ() - MainActivity.heightRef;
				} else {
					surveyZ = p.getZ();
				}
			}
			xEdit.setText(Util.formatDouble(surveyX,
					MainActivity.notNumberDigits));
			yEdit.setText(Util.formatDouble(surveyY,
					MainActivity.notNumberDigits));
			zEdit.setText(Util
					.formatDouble(surveyZ, MainActivity.notNumberDigits));
			// Stored from the formatted field text, so bindViews restores exactly what was
			// displayed.
			lastX = xEdit.getText().toString();
			lastY = yEdit.getText().toString();
			lastZ = zEdit.getText().toString();
			//
			nearbyStation = 0.0d;
			thickness = 0.0d;
			try {
			// 读取厚度
			if (!"".equals(thicknessEdit.getText().toString().trim())) {
				thickness = Double.parseDouble(thicknessEdit.getText().toString());
				lastThicknessText = thicknessEdit.getText().toString();
			}
			// 存在附近桩号
			if (!"".equals(nearbyEdit.getText().toString().trim())) {
				lastNearbyText = nearbyEdit.getText().toString();
				nearbyStation = calculator.parseStation(lastNearbyText);
				// 判断附近桩号是否越过平面
				if (isNearbyOutOfRange(nearbyStation)) {
					// Returning leaves the new coordinates in the form but no results, since
					// clearInputs already ran.
					return;
				}
			}
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "\u6570\u503c\u683c\u5f0f\u4e0d\u6b63\u786e", Toast.LENGTH_SHORT).show();
				return;
			}
			//
			int result = 0;
			// As in onEditorAction, a non-blank nearby field selects the search near that station,
			// and otherwise the whole line is searched.
			if (!"".equals(nearbyEdit.getText().toString().trim())) {
				// 按附近桩号反算
				result = calculateStakeWithNearby(surveyX, surveyY,
						nearbyStation);
			} else {
				// 按整个项目线路反算桩号
				result = calculateStake(surveyX, surveyY);
			}
			// 反算桩号有距离（无论是否有高程，均可计算桩号）
			if (result == 0 || result == 1) {
				String strK = calculator.formatStation(stakeResult.getMileage());
				kEdit.setText(MainActivity.road.formatValue(strK, true));
				lastKText = kEdit.getText().toString();
				// 左n或右n
				double offset = stakeResult.getOffset();
				lastDText = offset >= 0.0d ? "\u53f3 "
						+ Util.formatDouble(offset,
								MainActivity.notNumberDigits) : "\u5de6 "
						+ Util.formatDouble(offset * -1.0d,
								MainActivity.notNumberDigits);
				dEdit.setText(lastDText);
				String[] returns = calculator.getSectionInfo(stakeResult.getMileage(),
						stakeResult.getOffset());
				plateEdit.setText(returns[0]);
				lastPlateText = returns[0];
				// This path enables the record button as soon as a station exists, even when code
				// 1 means there is no elevation.
				recordButton.setEnabled(true);
			}
			// 反算桩号有高程
			if (result == 0) {
				// 输出设计高
				String designHString = Util.formatDouble(
						calculator.getCenterElevation(stakeResult.getMileage()),
						MainActivity.notNumberDigits);
				hEdit.setText(designHString);
				lastHText = hEdit.getText().toString();
				// 输出底高
				double designBottomH = calculator.getElevation(stakeResult.getMileage(),
						stakeResult.getOffset());
				bottomHEdit
						.setText(Util.formatDouble(designBottomH - thickness,
								MainActivity.notNumberDigits));
				lastBottomHText = bottomHEdit.getText().toString();
				// 输出上挖下填高程
				String heightInfo = "";
				if (!"".equals(zEdit.getText().toString().trim())) {
					// Same cut/fill rule as onEditorAction: a positive surveyZ - designBottomH +
					// thickness gives the first prefix, and zero or negative gives the second
					// prefix with the reversed difference.
					heightInfo = surveyZ - designBottomH + thickness > 0 ? "\u4e0b\u6316 "
							+ Util.formatDouble(surveyZ - designBottomH
									+ thickness, MainActivity.notNumberDigits)
							+ " m"
							: "\u4e0a\u586b "
									+ Util.formatDouble(designBottomH
											- thickness - surveyZ,
											MainActivity.notNumberDigits)
									+ " m";
					upDownEdit.setText(heightInfo);
					lastUpDownText = upDownEdit.getText().toString();
				}
				// Enabled again for code 0; it was already enabled by the station block above.
				recordButton.setEnabled(true);
			}
			//
			if (result == 3) {
				// 清除结果
				clearInputs();
			}
			// 更新输入框颜色
			updateTextColors();
		}
	}

	/**
	 * 调用RTK测量事件
	 */
	@Override
	public void onCommand2() {
		// 激活单击事件
		surveyButton.performClick();
		// 激活震动
		if (MainActivity.vibratorFeedback) {
			// Same 50 ms feedback as onCommand1, after triggering the survey button's listener.
			vibrator.vibrate(50);
		}
	}

	/**
	 * 调用保存记录事件
	 */
	@Override
	public void onCommand3() {
		// The click runs only when a station has enabled the record button; otherwise nothing
		// happens, not even vibration.
		if (recordButton.isEnabled()) {
			// 激活单击事件
			recordButton.performClick();
			// 激活震动
			if (MainActivity.vibratorFeedback) {
				vibrator.vibrate(50);
			}
		}
	}

	@Override
	public void onCommand4() {
		// Commands 4 and 5 are not supported here: they only show a toast, with a longer 500 ms
		// vibration to set them apart from accepted commands.
		Toast.makeText(getActivity(), "\u8be5\u529f\u80fd\u6682\u65e0\u6cd5\u6267\u884c\u4e0a\u4e00\u70b9\u547d\u4ee4",
				Toast.LENGTH_SHORT).show();
		// 激活震动
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(500);
		}
	}

	@Override
	public void onCommand5() {
		Toast.makeText(getActivity(), "\u8be5\u529f\u80fd\u6682\u65e0\u6cd5\u6267\u884c\u4e0b\u4e00\u70b9\u547d\u4ee4",
				Toast.LENGTH_SHORT).show();
		// 激活震动
		if (MainActivity.vibratorFeedback) {
			vibrator.vibrate(500);
		}
	}

}

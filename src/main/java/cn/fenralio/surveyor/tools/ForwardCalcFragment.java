/*
 * Forward calculation tool: it reads a start point (x1, y1), a distance and an angle from the
 * screen, passes them to Util.offsetPoint and shows the resulting point (x2, y2), with the angle
 * rewritten through Util.toDmsString. A calculation starts from calculate() or when the keyboard's
 * Done action fires on the distance field, and both paths use the same parse, compute and display
 * steps. Field texts and results live in static fields, so they outlive the views, and bindViews
 * puts them back when the layout is rebuilt. ToolsClickListener reads and writes those statics
 * directly for copy and paste, and SoftInputRunnable reaches the input method service through
 * x1Edit.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

/**
 * 工具栏用
 * 正算碎片
 */
@SuppressWarnings("deprecation")
public class ForwardCalcFragment extends SherlockFragment implements OnEditorActionListener {

	/**
	 * 控件变量
	 */
	EditText x1Edit, y1Edit, distanceEdit, angleEdit, x2Edit, y2Edit;
	TextView x1Label, y1Label, distanceLabel, angleLabel, x2Label, y2Label;
	Button openButton, pasteButton, copyButton;

	/**
	 * 临时变量
	 */
	// x1
	private static double x1Value = 0;
	// y1
	private static double y1Value = 0;
	/**
	 * 结果
	 */
	static double resultX = 0;
	/**
	 * resultX and resultY hold the last computed point and stay 0 until a calculation completes.
	 * The copy button puts these doubles on the clipboard, not the text shown in x2Edit and
	 * y2Edit.
	 */
	static double resultY = 0;
	
	/**
	 * 距离
	 */
	private static double distanceValue = 0;
	/**
	 * 角度
	 */
	static double angleValue = 0;
	/**
	 * 数值转换
	 */
	// 临时文字保存方式
	static String x1Text = "";
	/**
	 * x1Text and y1Text are package-visible so ToolsClickListener can record pasted coordinates.
	 * bindViews loads all six texts back into their fields.
	 */
	static String y1Text = "";
	private static String distanceText = "";
	private static String x2Text = "";
	private static String y2Text = "";
	private static String angleText = "";

	/**
	 * 延迟/键盘显示时序帮助
	 * 
	 * @param isShow
	 */
	private void toggleKeyboardLater(final boolean isShow) {
		// The Handler posts to the looper of the calling thread. The 100 ms delay makes the
		// keyboard task run after requestFocus has returned, not inside the same call.
		Handler keyboardHandler = new Handler();
		keyboardHandler.postDelayed(new SoftInputRunnable(this, isShow), 100);
	}

	/**
	 * 复制到剪切板
	 * 
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	final void copyToClipboard(String text) {
		// This uses the older text-only clipboard API from android.text. getActivity() must be
		// non-null, so it works only while the fragment is attached.
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	/**
	 * 获取剪切板数据
	 * 
	 */
	@SuppressWarnings("deprecation")
	final String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		// With no text on the clipboard the method returns null, not an empty string, and the
		// paste handler checks for null before splitting.
		if (clipboard.hasText()) {
			return clipboard.getText().toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new ToolsClickListener(ForwardCalcFragment.this);
	/**
	 * 高亮效果代码段
	 */
	private void updateTextColors() {
		// Sets the two start-point fields back to the theme's plain text color: white under
		// Theme_Sherlock, black otherwise. This also removes the red that paste applies, so pasted
		// values stay red until the next calculate or clearAll.
		if (MainActivity.themeRes == R.style.Theme_Sherlock) {
			x1Edit.setTextColor(Color.rgb(255, 255, 255));
			y1Edit.setTextColor(Color.rgb(255, 255, 255));

		} else {
			x1Edit.setTextColor(Color.rgb(0, 0, 0));
			y1Edit.setTextColor(Color.rgb(0, 0, 0));
		}
	}
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// Views are looked up through the activity, not through a fragment root view, so the
		// inflated layout must already be attached, which onActivityCreated provides.
		x1Edit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_x1);
		y1Edit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_y1);
		distanceEdit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_distance);
		angleEdit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_foresight_angle);
		x2Edit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_x2);
		y2Edit = (EditText) getActivity().findViewById(R.id.tools_simple_zhengsuan_et_y2);

		x1Label = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_x1);
		y1Label = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_y1);
		distanceLabel = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_distance);
		angleLabel = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_foresight_angle);
		x2Label = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_x2);
		y2Label = (TextView) getActivity().findViewById(R.id.tools_simple_zhengsuan_tv_y2);

		openButton = (Button) getActivity().findViewById(R.id.tools_simple_zhengsuan_open);
		pasteButton = (Button) getActivity().findViewById(R.id.tools_simple_zhengsuan_paste);
		copyButton = (Button) getActivity().findViewById(R.id.tools_simple_zhengsuan_copy);
		
		x1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		y1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		distanceEdit.setTypeface(Typeface.DEFAULT_BOLD);
		angleEdit.setTypeface(Typeface.DEFAULT_BOLD);
		x2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		y2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		
		// The last remembered texts are restored from the statics, so values typed or calculated
		// earlier reappear after the fragment's view is recreated.
		x1Edit.setText(x1Text);
		y1Edit.setText(y1Text);
		distanceEdit.setText(distanceText);
		angleEdit.setText(angleText);
		x2Edit.setText(x2Text);
		y2Edit.setText(y2Text);
		
		// Sizes follow MainActivity.textSize as field/label pairs: 超小 14/10, 小 17/13, 大 23/19 and
		// 超大 26/22. Any other value, null included, falls back to 20/16. In every branch the
		// labels and buttons are 4 units smaller than the edit fields.
		if ("超小".equals(MainActivity.textSize)) {
			x1Edit.setTextSize(14);
			y1Edit.setTextSize(14);
			distanceEdit.setTextSize(14);
			angleEdit.setTextSize(14);
			x2Edit.setTextSize(14);
			y2Edit.setTextSize(14);

			
			x1Label.setTextSize(10);
			y1Label.setTextSize(10);
			distanceLabel.setTextSize(10);
			angleLabel.setTextSize(10);
			x2Label.setTextSize(10);
			y2Label.setTextSize(10);
			
			openButton.setTextSize(10);
			pasteButton.setTextSize(10);
			copyButton.setTextSize(10);
		} else if ("小".equals(MainActivity.textSize)) {
			x1Edit.setTextSize(17);
			y1Edit.setTextSize(17);
			distanceEdit.setTextSize(17);
			angleEdit.setTextSize(17);
			x2Edit.setTextSize(17);
			y2Edit.setTextSize(17);

			x1Label.setTextSize(13);
			y1Label.setTextSize(13);
			distanceLabel.setTextSize(13);
			angleLabel.setTextSize(13);
			x2Label.setTextSize(13);
			y2Label.setTextSize(13);
			
			openButton.setTextSize(13);
			pasteButton.setTextSize(13);
			copyButton.setTextSize(13);
			
		} else if ("大".equals(MainActivity.textSize)) {
			x1Edit.setTextSize(23);
			y1Edit.setTextSize(23);
			distanceEdit.setTextSize(23);
			angleEdit.setTextSize(23);
			x2Edit.setTextSize(23);
			y2Edit.setTextSize(23);

			x1Label.setTextSize(19);
			y1Label.setTextSize(19);
			distanceLabel.setTextSize(19);
			angleLabel.setTextSize(19);
			x2Label.setTextSize(19);
			y2Label.setTextSize(19);
			
			openButton.setTextSize(19);
			pasteButton.setTextSize(19);
			copyButton.setTextSize(19);

		} else if ("超大".equals(MainActivity.textSize)) {
			x1Edit.setTextSize(26);
			y1Edit.setTextSize(26);
			distanceEdit.setTextSize(26);
			angleEdit.setTextSize(26);
			x2Edit.setTextSize(26);
			y2Edit.setTextSize(26);

			x1Label.setTextSize(22);
			y1Label.setTextSize(22);
			distanceLabel.setTextSize(22);
			angleLabel.setTextSize(22);
			x2Label.setTextSize(22);
			y2Label.setTextSize(22);
			
			openButton.setTextSize(22);
			pasteButton.setTextSize(22);
			copyButton.setTextSize(22);

		} else {
			x1Edit.setTextSize(20);
			y1Edit.setTextSize(20);
			distanceEdit.setTextSize(20);
			angleEdit.setTextSize(20);
			x2Edit.setTextSize(20);
			y2Edit.setTextSize(20);

			x1Label.setTextSize(16);
			y1Label.setTextSize(16);
			distanceLabel.setTextSize(16);
			angleLabel.setTextSize(16);
			x2Label.setTextSize(16);
			y2Label.setTextSize(16);
			
			openButton.setTextSize(16);
			pasteButton.setTextSize(16);
			copyButton.setTextSize(16);

		}
	}

	/**
	 * 执行计算
	 */
	public void calculate() {
		// Reset first so an empty field counts as 0 and is remembered as "0". A non-empty field
		// must parse as a number, otherwise a message is shown and nothing is calculated.
		x1Value = 0;
		y1Value = 0;
		distanceValue = 0;
		angleValue = 0;

		x1Text = "0";
		y1Text = "0";
		distanceText = "0";
		angleText = "0";

		try {
		// The trim only decides whether a field is empty; the untrimmed text is what gets parsed
		// and stored. The statics were reset first, so a failure partway leaves the earlier fields
		// updated. Example: x1 empty, y1 "100", distance "abc" gives x1Value 0, x1Text "0",
		// y1Value 100 and y1Text "100", then a toast and a return, with distanceText still "0" and
		// the outputs untouched.
		if (!"".equals(x1Edit.getText().toString().trim())) {
			x1Value = Double.parseDouble(x1Edit.getText().toString());
			x1Text = x1Edit.getText().toString();
		}

		if (!"".equals(y1Edit.getText().toString().trim())) {
			y1Value = Double.parseDouble(y1Edit.getText().toString());
			y1Text = y1Edit.getText().toString();
		}

		if (!"".equals(distanceEdit.getText().toString().trim())) {
			distanceValue = Double.parseDouble(distanceEdit.getText().toString());
			distanceText = distanceEdit.getText().toString();
		}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty angle field leaves angleValue at 0 and angleText at "0". offsetPoint receives
		// the converted value, not the text.
		if (!"".equals(angleEdit.getText().toString().trim())) {
			angleValue = Util.dmsToRadians(angleEdit.getText().toString());

			angleText = angleEdit.getText().toString();
		}

		// Both coordinates come from the same four inputs, so resultX and resultY describe one
		// point.
		resultX = Util
				.offsetPoint(x1Value, y1Value, distanceValue, angleValue)
				.getX();
		resultY = Util
				.offsetPoint(x1Value, y1Value, distanceValue, angleValue)
				.getY();

		// output results
		x2Edit.setText(Util.formatDouble(resultX, MainActivity.notNumberDigits));
		// The stored text is the formatted display string, not the raw double, so a restored view
		// shows the same rounding that MainActivity.notNumberDigits sets.
		x2Text = x2Edit.getText().toString();
		y2Edit.setText(Util.formatDouble(resultY, MainActivity.notNumberDigits));
		y2Text = y2Edit.getText().toString();

		// The angle field is overwritten with the converted value in MainActivity.angleUnit, so
		// the typed text is replaced by this display form, and that form is what gets remembered.
		angleEdit.setText(Util.toDmsString(angleValue, MainActivity.angleUnit));
		angleText = angleEdit.getText().toString();

		updateTextColors();

		// hide keyboard
		if (getActivity().getCurrentFocus() != null) {
			// Hiding the keyboard needs a window token, taken from whichever view has focus. With
			// no focused view the keyboard is left alone.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 清除所有数值（内存变量和显示值）
	 */
	public void clearAll() {
		// full clear
		x1Edit.setText("");
		// Each field is emptied together with its static, so a later bindViews also shows blank
		// fields. resultX, resultY and the numeric values are not reset, so copy still yields the
		// last result.
		x1Text = "";
		y1Edit.setText("");
		y1Text = "";
		distanceEdit.setText("");
		distanceText = "";
		angleEdit.setText("");
		angleText = "";
		x2Edit.setText("");
		x2Text = "";
		y2Edit.setText("");
		y2Text = "";
		updateTextColors();

		// place focus at the beginning
		x1Edit.setFocusable(true);
		x1Edit.requestFocus();
		// Focus goes to x1Edit, and its isFocused() result decides whether the delayed task
		// toggles the keyboard. If focus was not taken, nothing happens.
		toggleKeyboardLater(x1Edit.isFocused());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the distance field gets the editor listener, so Done on any other field does not
		// calculate. The three buttons share one listener that dispatches on view id.
		super.onActivityCreated(savedInstanceState);
		// 绑定控件
		bindViews();
		// 为距离输入框绑定监听器
		distanceEdit.setOnEditorActionListener(this);
		// 为按钮绑定点击监听器
		openButton.setOnClickListener(clickListener);
		pasteButton.setOnClickListener(clickListener);
		copyButton.setOnClickListener(clickListener);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 根据响应代码做处理
		if (resultCode == Activity.RESULT_OK) {
			// Missing extras default to 0.0, so an OK result without coordinates fills in 0 for
			// both.
			double x = intent.getDoubleExtra("x", 0.0);
			double y = intent.getDoubleExtra("y", 0.0);

			// 正常的操作响应
			switch (requestCode) {
			// 11 is the request code the open button in ToolsClickListener uses. Any other code is
			// ignored.
			case 11:
				x1Edit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
				x1Text = x1Edit.getText().toString();
				y1Edit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
				y1Text = y1Edit.getText().toString();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 初始化该碎片
	 */
	public void onCreate(Bundle savedInstanceState) {
		// 前置命令
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.simple_zhengsuan_frame, container, false);
	}

	/**
	 * 监听距离栏输入完成
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action id leads to a return of true, so the editor action is always consumed, but
		// only IME_ACTION_DONE recalculates.
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			// user has pressed enter on the distance EditText
			// commit any changes and calculate results
			x1Value = 0;
			y1Value = 0;
			distanceValue = 0;
			angleValue = 0;

			x1Text = "0";
			y1Text = "0";
			distanceText = "0";
			angleText = "0";

			// This is the same parse sequence as calculate(), including the reset to 0 and "0"
			// beforehand. A format error shows the toast and still returns true, so the key event
			// counts as handled.
			try {
			if (!"".equals(x1Edit.getText().toString().trim())) {
				x1Value = Double.parseDouble(x1Edit.getText().toString());
				x1Text = x1Edit.getText().toString();
			}

			if (!"".equals(y1Edit.getText().toString().trim())) {
				y1Value = Double.parseDouble(y1Edit.getText().toString());
				y1Text = y1Edit.getText().toString();
			}

			if (!"".equals(distanceEdit.getText().toString().trim())) {
				distanceValue = Double.parseDouble(distanceEdit.getText().toString());
				distanceText = distanceEdit.getText().toString();
			}
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
				return true;
			}
			if (!"".equals(angleEdit.getText().toString().trim())) {
				angleValue = Util.dmsToRadians(angleEdit.getText().toString());
				angleText = angleEdit.getText().toString();
			}

			resultX = Util
					.offsetPoint(x1Value, y1Value, distanceValue, angleValue)
					.getX();
			resultY = Util
					.offsetPoint(x1Value, y1Value, distanceValue, angleValue)
					.getY();

			// output results
			x2Edit.setText(Util.formatDouble(resultX, MainActivity.notNumberDigits));
			x2Text = x2Edit.getText().toString();
			y2Edit.setText(Util.formatDouble(resultY, MainActivity.notNumberDigits));
			y2Text = y2Edit.getText().toString();

			angleEdit.setText(Util.toDmsString(angleValue, MainActivity.angleUnit));
			angleText = angleEdit.getText().toString();
			updateTextColors();

			// hide keyboard
			if (getActivity().getCurrentFocus() != null) {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}
		return true;
	}

}

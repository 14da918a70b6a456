/*
 * Basic two-point inverse calculation: reads x and y of two points, then shows distance2D between
 * them and the azimuth from point 1 to point 2 as Util.toDmsString text. Inputs and results are
 * kept in static fields, so when the fragment is rebuilt bindViews writes the last text back into
 * the new views. Points can be typed, picked through onActivityResult, or pasted through
 * FansuanClickListener, which also reads angle for copying. The calculation runs from calculate or
 * from the Done action on the last input. Views are looked up in onActivityCreated and are null
 * before it.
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

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

public class SimpleFansuanFragment extends SherlockFragment implements TextView.OnEditorActionListener {
	/*
	 * 基础反算：
	 * 参数：x1, y1, x2, y2
	 */
    private static double x1;
    /**
     * Together with x1, x2 and y2, the numeric inputs of the last calculation; a blank field
     * counts as 0.0.
     */
    private static double y1;
    private static double x2;
    private static double y2;

    /**
     * Azimuth from the last calculation, package-visible so the copy button can put it on the
     * clipboard; it is 0.0 until a calculation runs.
     */
    static double angle = 0.0;
    
    /**
     * Input text kept past the views' lifetime. A calculation stores "0" for a blank field while
     * clearAll stores "", so a rebuilt view shows 0 only after a calculation that had blanks.
     */
    static String savedX1 = "";
    static String savedY1 = "";
    static String savedX2 = "";
    static String savedY2 = "";
    
	/**
	 * Shown result text, written back into the result fields by bindViews.
	 */
	private static String savedAngle = "";
	private static String savedDistance = "";
	
	EditText et_x1;
	EditText et_y1;
	EditText et_x2;
	EditText et_y2;
	EditText et_distance2d;
	EditText et_angle;

	TextView tv_x1;
	TextView tv_y1;
	TextView tv_x2;
	TextView tv_y2;
	TextView tv_distance2d;
	TextView tv_angle;

	Button btn_copy;
	Button btn_open1;
	Button btn_open2;
	Button btn_paste1;
	Button btn_paste2;
	
	/**
	 * One listener serves all five buttons and tells them apart by view id.
	 */
	View.OnClickListener fansuanClickListener = new FansuanClickListener(this);

	/**
	 * A Handler built without a Looper posts to the calling thread's looper, so the keyboard task
	 * runs there 100 ms after this call.
	 */
	private void toggleKeyboardDelayed(boolean isShow) {
		new Handler().postDelayed(
				new KeyboardShowTask(this, isShow), 100);
	}

	/**
	 * Returns null when the clipboard holds no text. It uses the older android.text
	 * ClipboardManager, so the deprecation warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
    final String getClipboardText() {
		String strClipboardText = null;
		ClipboardManager cmb = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb.hasText()) {
			strClipboardText = cmb.getText().toString();
		}
		return strClipboardText;
	}

	/**
	 * Sets white text under Theme_Sherlock and black under any other theme, which also clears the
	 * red that paste gives the inputs. Only the four input fields change; the result fields keep
	 * their colour.
	 */
	private void updateTextColors() {
		// 输入框字体颜色
		if (MainActivity.themeRes == R.style.Theme_Sherlock) {
			et_x1.setTextColor(Color.rgb(255, 255, 255));
			et_y1.setTextColor(Color.rgb(255, 255, 255));
			et_x2.setTextColor(Color.rgb(255, 255, 255));
			et_y2.setTextColor(Color.rgb(255, 255, 255));
		} else {
			et_x1.setTextColor(Color.rgb(0, 0, 0));
			et_y1.setTextColor(Color.rgb(0, 0, 0));
			et_x2.setTextColor(Color.rgb(0, 0, 0));
			et_y2.setTextColor(Color.rgb(0, 0, 0));
		}
	}

	/**
	 * Resets inputs to 0.0 and "0", parses each non-blank field, then computes distance and
	 * azimuth and saves their shown text. A field of only spaces counts as blank, and
	 * Double.parseDouble ignores surrounding spaces, so " 12.5 " reads as 12.5. Unlike
	 * onEditorAction, this does not catch NumberFormatException, so non-numeric text passes the
	 * exception to the caller.
	 */
	public void calculate() {
		x1 = 0.0;
		y1 = 0.0;
		x2 = 0.0;
		y2 = 0.0;
		savedX1 = "0";
		savedY1 = "0";
		savedX2 = "0";
		savedY2 = "0";
		if (!"".equals(et_x1.getText().toString().trim())) {
			x1 = Double.parseDouble(et_x1.getText().toString());
			savedX1 = et_x1.getText().toString();
		}

		if (!"".equals(et_y1.getText().toString().trim())) {
			y1 = Double.parseDouble(et_y1.getText().toString());
			savedY1 = et_y1.getText().toString();
		}

		if (!"".equals(et_x2.getText().toString().trim())) {
			x2 = Double.parseDouble(et_x2.getText().toString());
			savedX2 = et_x2.getText().toString();
		}

		if (!"".equals(et_y2.getText().toString().trim())) {
			y2 = Double.parseDouble(et_y2.getText().toString());
			savedY2 = et_y2.getText().toString();
		}

		Point3D p1 = new Point3D(x1, y1);
		Point3D p2 = new Point3D(x2, y2);
		
		angle = p1.azimuthTo(p2);

		// The distance is rounded by the app's digit setting, and the shown string, not the raw
		// double, is what gets saved.
		et_distance2d.setText(Util.formatDouble(p1.distance2D(p2), MainActivity.notNumberDigits));

		savedDistance = et_distance2d.getText().toString();

		et_angle.setText(Util.toDmsString(angle, MainActivity.angleUnit));

		savedAngle = et_angle.getText().toString();

		updateTextColors();

		// The window token comes from the focused view, so the keyboard is hidden only when some
		// view has focus; the check avoids a null dereference otherwise.
		if (this.getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) this.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Empties inputs, results and their saved strings, then focuses x1. If the focus request took,
	 * it schedules the keyboard task so typing can start.
	 */
	public void clearAll() {
		et_x1.setText("");
		et_y1.setText("");
		et_x2.setText("");
		et_y2.setText("");
		et_distance2d.setText("");
		et_angle.setText("");

		savedX1 = "";
		savedY1 = "";
		savedX2 = "";
		savedY2 = "";
		savedDistance = "";
		savedAngle = "";

		updateTextColors();

		et_x1.setFocusable(true);
		et_x1.requestFocus();
		toggleKeyboardDelayed(et_x1.isFocused());
	}

	/**
	 * Replaces the whole clipboard text with s.
	 */
	@SuppressWarnings("deprecation")
	final void copyToClipboard(String s) {
		ClipboardManager cmb = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(s);
	}

	/**
	 * Views are found through the activity, so this must run once the fragment's layout is
	 * attached, as it is in onActivityCreated. It then restores saved text and applies bold font
	 * and the chosen size.
	 */
	private void bindViews() {
		et_x1 = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_x1);
		et_y1 = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_y1);
		et_x2 = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_x2);
		et_y2 = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_y2);
		et_distance2d = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_distance2d);
		et_angle = (EditText) this.getActivity().findViewById(R.id.tools_simple_fansuan_et_angle);

		tv_x1 = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_x1);
		tv_y1 = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_y1);
		tv_x2 = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_x2);
		tv_y2 = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_y2);
		tv_distance2d = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_distance2d);
		tv_angle = (TextView) this.getActivity().findViewById(R.id.tools_simple_fansuan_tv_angle);
		
		btn_copy = (Button) this.getActivity().findViewById(R.id.tools_simple_fansuan_copy);
		btn_open1 = (Button) this.getActivity().findViewById(R.id.tools_simple_fansuan_open1);
		btn_open2 = (Button) this.getActivity().findViewById(R.id.tools_simple_fansuan_open2);
		btn_paste1 = (Button) this.getActivity().findViewById(R.id.tools_simple_fansuan_paste1);
		btn_paste2 = (Button) this.getActivity().findViewById(R.id.tools_simple_fansuan_paste2);
		
		et_x1.setText(savedX1);
		et_y1.setText(savedY1);
		et_x2.setText(savedX2);
		et_y2.setText(savedY2);
		
		et_distance2d.setText(savedDistance);
		et_angle.setText(savedAngle);

		et_x1.setTypeface(Typeface.DEFAULT_BOLD);
		et_y1.setTypeface(Typeface.DEFAULT_BOLD);
		et_x2.setTypeface(Typeface.DEFAULT_BOLD);
		et_y2.setTypeface(Typeface.DEFAULT_BOLD);
		et_distance2d.setTypeface(Typeface.DEFAULT_BOLD);
		et_angle.setTypeface(Typeface.DEFAULT_BOLD);

		// For example, "小" gives 17 sp for inputs and results and 13 sp for labels and buttons.
		// Any setting not listed, including null, keeps 20 and 16.
		int tmpSize = 20;
		if ("超小".equals(MainActivity.textSize)) {
			tmpSize = 14;
		} else if ("小".equals(MainActivity.textSize)) {
			tmpSize = 17;
		} else if ("大".equals(MainActivity.textSize)) {
			tmpSize = 23;
		} else if ("超大".equals(MainActivity.textSize)) {
			tmpSize = 26;
		}

		et_x1.setTextSize(tmpSize);
		et_y1.setTextSize(tmpSize);
		et_x2.setTextSize(tmpSize);
		et_y2.setTextSize(tmpSize);
		et_distance2d.setTextSize(tmpSize);
		et_angle.setTextSize(tmpSize);

		tv_x1.setTextSize(tmpSize - 4);
		tv_y1.setTextSize(tmpSize - 4);
		tv_x2.setTextSize(tmpSize - 4);
		tv_y2.setTextSize(tmpSize - 4);
		tv_distance2d.setTextSize(tmpSize - 4);
		tv_angle.setTextSize(tmpSize - 4);
		btn_copy.setTextSize(tmpSize - 4);
		btn_open1.setTextSize(tmpSize - 4);
		btn_open2.setTextSize(tmpSize - 4);
		btn_paste1.setTextSize(tmpSize - 4);
		btn_paste2.setTextSize(tmpSize - 4);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();

		btn_copy.setOnClickListener(fansuanClickListener);
		btn_open1.setOnClickListener(fansuanClickListener);
		btn_open2.setOnClickListener(fansuanClickListener);
		btn_paste1.setOnClickListener(fansuanClickListener);
		btn_paste2.setOnClickListener(fansuanClickListener);

		// Only the last input gets the editor listener, so Done there runs the calculation; Done
		// on the other three fields is not handled here.
		et_y2.setOnEditorActionListener(this);
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled pick leaves the fields as they were. Missing x or
	 * y extras read as 0.0, and other request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			double x = data.getDoubleExtra("x", 0.0);
			double y = data.getDoubleExtra("y", 0.0);
			switch (requestCode) {
			case 0x15:
				et_x1.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
				savedX1 = et_x1.getText().toString();
				
				et_y1.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
				savedY1 = et_y1.getText().toString();
				break;
			case 0x16:
				et_x2.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
				savedX2 = et_x2.getText().toString();
				
				et_y2.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
				savedY2 = et_y2.getText().toString();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.simple_fansuan_frame, container,
				false);
		return view;
	}

	/**
	 * Returns true for every action, consuming it; actions other than Done do nothing else.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			x1 = 0.0;
			y1 = 0.0;
			x2 = 0.0;
			y2 = 0.0;
			savedX1 = "0";
			savedY1 = "0";
			savedX2 = "0";
			savedY2 = "0";
			// Same parse as calculate, but a non-numeric field ends the action here with no
			// message and the result fields left as they were.
			try {
			if (!"".equals(et_x1.getText().toString().trim())) {
				x1 = Double.parseDouble(et_x1.getText().toString());
				savedX1 = et_x1.getText().toString();
			}

			if (!"".equals(et_y1.getText().toString().trim())) {
				y1 = Double.parseDouble(et_y1.getText().toString());
				savedY1 = et_y1.getText().toString();
			}

			if (!"".equals(et_x2.getText().toString().trim())) {
				x2 = Double.parseDouble(et_x2.getText().toString());
				savedX2 = et_x2.getText().toString();
			}

			if (!"".equals(et_y2.getText().toString().trim())) {
				y2 = Double.parseDouble(et_y2.getText().toString());
				savedY2 = et_y2.getText().toString();
			}
			} catch (NumberFormatException e) {
				return true;
			}

			Point3D p1 = new Point3D(x1, y1);
			Point3D p2 = new Point3D(x2, y2);
			
			angle = p1.azimuthTo(p2);

			et_distance2d.setText(Util.formatDouble(p1.distance2D(p2), MainActivity.notNumberDigits));

			savedDistance = et_distance2d.getText().toString();

			et_angle.setText(Util.toDmsString(angle, MainActivity.angleUnit));

			savedAngle = et_angle.getText().toString();

			updateTextColors();

			if (this.getActivity().getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) this
						.getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		default:
			break;
		}

		return true;
	}

}

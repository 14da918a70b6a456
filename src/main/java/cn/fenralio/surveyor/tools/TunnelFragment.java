/*
 * Tunnel overbreak screen: the user enters or receives a measured X/Y/Z point plus a profile
 * offset and radius. The fragment computes the station, side offset, centre elevation and how far
 * the point lies outside or inside the design profile. Button handling lives in
 * TunnelButtonListener, CalculateClickListener2 and SurveyClickListener, which read and write this
 * fragment's package-private views and value fields directly. Views are bound in
 * onActivityCreated, so those handlers and checkInput depend on it having run. While the view
 * exists the fragment is registered as MainActivity.observeListener, and instrument points
 * arriving in onElementReady trigger the calculate button.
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
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.listener.DataCallback;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class TunnelFragment extends SherlockFragment implements TextView.OnEditorActionListener, DataCallback {
    /**
     * Replaced with a new Calculator for the current road on every calculation.
     */
    Calculator calculator;

    EditText directionEdit;
    Button openButton;
    EditText yEdit;
    EditText kValueEdit;
    EditText k0Edit;
    EditText outBreakEdit;
    EditText heightEdit;

    /**
     * Hosting activity, set in onAttach; SurveyClickListener calls it.
     */
    OnTunnelSurveyListener listener;
    
	Button calcButton;
	Button surveyButton;
	EditText zEdit;

	Button pasteButton;
	Button clearButton;

	Button lastButton;
	Button nextButton;
	EditText pointNumberEdit;
	EditText offsetEdit;
	EditText radiusEdit;

	/**
	 * Parsed inputs shared with CalculateClickListener2; each calculation resets them to 0 before
	 * parsing. valueHeight holds the radius field and valueOffset the profile-centre offset.
	 */
	double valueX;
	double valueY;
	double valueZ;
	double valueHeight;
	double valueOffset;


    /**
     * Returns null when the clipboard holds no text, which the paste handler checks before
     * splitting.
     */
    final String getClipboardText(){
		ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clip.hasText())
			return clip.getText().toString();
		return null;
	}
    
    /**
     * Posting with zero delay runs ShowKeyboardRunnable after the current message, once the
     * preceding focus request has taken effect; the Handler binds to the calling thread's looper.
     */
    final void toggleKeyboardDelayed(final boolean showKeyboard) {  
        new Handler().postDelayed(new ShowKeyboardRunnable(this, showKeyboard), 0);  
      }
    
    /**
     * One instance serves the open, paste and clear buttons, which it tells apart by view id.
     */
    View.OnClickListener buttonListener = new TunnelButtonListener(this);
    
	EditText xEdit;

    /**
     * Returns false and shows one toast with all messages when the route has no elements or the
     * point falls outside the route's station range. Each failure also empties the four result
     * fields so stale results are not left on screen. Both messages can be appended in one call.
     */
    final boolean checkInput(double x, double y){
        boolean isValid = true;
        StringBuilder error = new StringBuilder();
        DataChannel robot = MainActivity.road;

        // Which collection must be non-empty depends on isVisible: getLabels when true, getValues
        // otherwise; the range check is the same in both branches.
        if (robot.isVisible()) {
            if (robot.getLabels().isEmpty()) {
                error.append("平曲线元素为空");
                this.kValueEdit.setText("");
				this.directionEdit.setText("");
				this.heightEdit.setText("");
				this.outBreakEdit.setText("");
            }
            Calculator cal = new Calculator(robot);
            if (cal.locatePoint(x, y).isOutOfRange()) {
                error.append ("超出路线定义里程范围");
                this.kValueEdit.setText("");
				this.directionEdit.setText("");
				this.heightEdit.setText("");
				this.outBreakEdit.setText("");
            }
        } else{
            if (robot.getValues().isEmpty()){
                error.append("平曲线元素为空");
                this.kValueEdit.setText("");
				this.directionEdit.setText("");
				this.heightEdit.setText("");
				this.outBreakEdit.setText("");
            }
            Calculator cal = new Calculator(robot);
            if (cal.locatePoint(x, y).isOutOfRange()){
                error.append("超出路线定义里程范围");
                this.kValueEdit.setText("");
				this.directionEdit.setText("");
				this.heightEdit.setText("");
				this.outBreakEdit.setText("");
            }
        }

        if (!"".equals(error.toString().trim())) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            isValid = false;
        }
        return isValid;
    }

	/**
	 * X/Y/Z become white under Theme_Sherlock and black under any other theme, which also removes
	 * the red used for pasted values.
	 */
	final void updateTextColors ()
	{
		if( MainActivity.themeRes == R.style.Theme_Sherlock )
		{
			xEdit.setTextColor(Color.rgb(255, 255, 255));
			yEdit.setTextColor(Color.rgb(255, 255, 255));
			zEdit.setTextColor(Color.rgb(255, 255, 255));
		}
		else
		{
			xEdit.setTextColor(Color.rgb(0, 0, 0));
			yEdit.setTextColor(Color.rgb(0, 0, 0));
			zEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}
	
	/**
	 * Looks the views up through the activity, so the fragment's layout must already be attached;
	 * this is why it runs from onActivityCreated rather than onCreateView.
	 */
	private void bindViews(){
		xEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_x);
		yEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_y);
		zEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_z);
		heightEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_h);
		offsetEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_offset);
		radiusEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_R);
		outBreakEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_out_break);
		kValueEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_k);
		directionEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_d);
		pointNumberEdit = (EditText) getActivity().findViewById(R.id.tunnel_et_point_number);
		k0Edit = (EditText) getActivity().findViewById(R.id.tunnel_et_k0);
		
		calcButton = (Button) getActivity().findViewById(R.id.tunnel_btn_cal);
		surveyButton = (Button) getActivity().findViewById(R.id.tunnel_btn_survey);
		openButton = (Button) getActivity().findViewById(R.id.tunnel_btn_open);
		pasteButton = (Button) getActivity().findViewById(R.id.tunnel_btn_paste);
		clearButton = (Button) getActivity().findViewById(R.id.tunnel_btn_clear);
		lastButton = (Button) getActivity().findViewById(R.id.tunnel_btn_last);
		nextButton = (Button) getActivity().findViewById(R.id.tunnel_btn_next);
		
		//字体加粗
		xEdit.setTypeface(Typeface.DEFAULT_BOLD);
		yEdit.setTypeface(Typeface.DEFAULT_BOLD);
		zEdit.setTypeface(Typeface.DEFAULT_BOLD);
		offsetEdit.setTypeface(Typeface.DEFAULT_BOLD);
		radiusEdit.setTypeface(Typeface.DEFAULT_BOLD);
		outBreakEdit.setTypeface(Typeface.DEFAULT_BOLD);
		heightEdit.setTypeface(Typeface.DEFAULT_BOLD);
		kValueEdit.setTypeface(Typeface.DEFAULT_BOLD);
		directionEdit.setTypeface(Typeface.DEFAULT_BOLD);
		k0Edit.setTypeface(Typeface.DEFAULT_BOLD);
		pointNumberEdit.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Only zEdit gets the editor listener, so pressing Done there calculates, while Done in the
	 * other fields does not.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();
		zEdit.setOnEditorActionListener(this);
		xEdit.setFocusable(true);
		xEdit.requestFocus();

		openButton.setOnClickListener (buttonListener);
        pasteButton.setOnClickListener (buttonListener);
        clearButton.setOnClickListener (buttonListener);
        
		// Calculate and survey get their own listener objects; the calculate button is also
		// clicked programmatically by onElementReady.
		calcButton.setOnClickListener(new CalculateClickListener2(this));
		surveyButton.setOnClickListener(new SurveyClickListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Missing extras default to 0. Only request code 3, sent by the open button, writes the
		// point; any other code is ignored.
		if (resultCode == Activity.RESULT_OK) {
			double x = data.getDoubleExtra("x", 0);
			double y = data.getDoubleExtra("y", 0);
			double z = data.getDoubleExtra("z", 0);
			switch (requestCode) {
			case 3:
				this.xEdit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
				this.yEdit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
				this.zEdit.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
				break;
                
			default:
				break;
			}
		} 
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host must implement OnTunnelSurveyListener; otherwise attaching fails with a
			// ClassCastException naming the activity.
			listener = (OnTunnelSurveyListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnTunnelSurveyListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		
		// Warns early when no route exists; each action repeats the same check before computing.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Hides the menu items in the default group, then adds a single home item with id 1, which
		// onOptionsItemSelected handles.
		menu.setGroupVisible(Menu.NONE, false);

		menu.add(1, 1,
                Menu.FIRST, "首页")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		getActivity().setTitle("隧道超欠挖");
		// Switches the action bar to list navigation only when hosted by MainActivity.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
		// 注册为测量数据监听
		MainActivity.observeListener = this;
		
		return inflater.inflate(R.layout.tunnel_frame, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters so instrument data is no longer routed to a fragment without views;
		// onCreateView registers it again.
		MainActivity.observeListener = null;
	}

	/**
	 * 仪器测得的点填入 X/Y/Z 并计算
	 */
	@Override
	public void onElementReady(Point3D p) {
		// With a route and a non-null point, fills X/Y/Z and clicks calculate so
		// CalculateClickListener2 runs on the instrument values; a null point means the read
		// failed.
		if (MainActivity.project.getLabel().isEmpty()) {
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		} else if (p == null) {
			Toast.makeText(getActivity(), "读取坐标失败，请重试", Toast.LENGTH_LONG).show();
		} else {
			xEdit.setText(Util.formatDouble(p.getX(), MainActivity.notNumberDigits));
			yEdit.setText(Util.formatDouble(p.getY(), MainActivity.notNumberDigits));
			zEdit.setText(Util.formatDouble(p.getZ(), MainActivity.notNumberDigits));
			// performClick runs the calculate handler synchronously on this thread.
			calcButton.performClick();
		}
	}

	@Override
	public void onMessage(String msg) {
		// 不必显示消息
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done triggers the calculation, and returning true consumes every action either way.
		if (actionId == EditorInfo.IME_ACTION_DONE) {

			if (MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
				return true;
			}

			DataChannel robot = MainActivity.road;

			calculator = new Calculator(robot);
			
			// Same parse, check and compute steps as CalculateClickListener2: blank fields count
			// as 0, a format error shows a toast and stops, and results go to the station, side,
			// elevation and break fields.
			valueX = 0;
			valueY = 0;
			valueZ = 0;

            valueHeight = 0;
            valueOffset = 0;
			
			try {
			if (!"".equals(xEdit.getText().toString().trim())) {
				valueX = Double.parseDouble(xEdit.getText().toString());
			}
			
			if (!"".equals(yEdit.getText().toString().trim())) {
				valueY = Double.parseDouble(yEdit.getText().toString());
			}
			
			if (!"".equals(zEdit.getText().toString().trim())) {
				valueZ = Double.parseDouble(zEdit.getText().toString());
			}

            if (!"".equals(radiusEdit.getText().toString().trim())){
                valueHeight = Double.parseDouble(radiusEdit.getText().toString());
            }

            if (!"".equals(offsetEdit.getText().toString().trim())){
                valueOffset = Double.parseDouble(offsetEdit.getText().toString());
            }
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "输入格式错误", Toast.LENGTH_SHORT).show();
				return true;
			}
			
			if (this.checkInput(valueX, valueY)) {
				Calculator cal = new Calculator(MainActivity.road);
				OffsetResult result = cal.locatePoint(valueX, valueY);
				this.kValueEdit.setText(MainActivity.road.formatValue(cal
						.formatStation(result.getMileage()), true));

				double offset = result.getOffset();
                String value = offset >= 0 ? "右 " + Util.formatDouble(offset, MainActivity.notNumberDigits) : "左 " + Util.formatDouble(-1*offset, MainActivity.notNumberDigits);
				this.directionEdit.setText(value);
				double h = cal.getCenterElevation(result.getMileage());
                this.heightEdit.setText(Util.formatDouble(h, MainActivity.notNumberDigits));
                // Distance from the profile centre at (valueOffset, h + 1.5) to the point, minus
                // the radius, in centimetres; positive is overbreak, negative underbreak.
                double out = Math.pow(offset - valueOffset, 2) + Math.pow(valueZ - h - 1.5, 2);
                out = (Math.sqrt(out) - valueHeight) * 100;
                value = out >= 0 ? "超挖  " + Util.formatDouble(out, 1) + "  cm" : "欠挖  " + Util.formatDouble(-1*out, 1) + "  cm";
				this.outBreakEdit.setText(value);
                this.updateTextColors();
			}
			
			// Closes the keyboard after Done whether or not the input was valid.
			if( getActivity().getCurrentFocus() != null )
			{
				InputMethodManager imm
					= (InputMethodManager) getActivity().getApplicationContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken()
						, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Pops back to the entry named "shortcut"; flag 0 keeps that entry itself on the stack.
		if (id == 1) {

			getActivity().getSupportFragmentManager()
					.popBackStack("shortcut", 0);
			
			// Hides the keyboard left open by any focused field before leaving this screen.
			if( getActivity().getCurrentFocus() != null )
			{
				InputMethodManager imm
					= (InputMethodManager) getActivity().getApplicationContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken()
						, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Always delegates, so other menu items reach the default handling.
		return super.onOptionsItemSelected(item);
	}
}

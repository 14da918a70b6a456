/*
 * Computes a forward survey point. The backsight angle plus the included angle gives a bearing,
 * Util.offsetPoint turns that bearing and the distance from X1, Y1 into X2, Y2, and Z2 is Z1 plus
 * the distance times the cosine of the vertical angle. calculate, called from the host's button,
 * and onEditorAction, fired from the distance field, run the same steps. Every input and output
 * text is also kept in static fields shared by all instances, so bindViews can refill the fields
 * whenever the view is built again.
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
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

public class ZhengSuanFragment extends SherlockFragment implements TextView.OnEditorActionListener{

	EditText x1Edit;
	EditText y1Edit;
	EditText z1Edit;
	EditText backsightAngleEdit;
	EditText inAngleEdit;
	EditText distanceEdit;
	EditText foresightAngleEdit;
	EditText verAngleEdit;
	EditText x2Edit;
	EditText y2Edit;
	EditText z2Edit;
    TextView x1Label;
    TextView y1Label;
    TextView z1Label;
    TextView backsightAngleLabel;
    TextView inAngleLabel;
    TextView distanceLabel;
    TextView foresightAngleLabel;
    TextView verAngleLabel;
    TextView x2Label;
    TextView y2Label;
    TextView z2Label;
    ToggleButton toggleButton;
    Button openButton;
    Button pasteButton;
    Button copyButton;
    Button clearButton;
    
    /**
     * Parsed numbers live in static fields and are reset at the start of each calculation; the
     * package-visible ones can be read by other classes in this package.
     */
    private static double x1Value;
    private static double y1Value;
    private static double z1Value;
    private static double distanceValue;
    static double x2Value=0;
    static double y2Value=0;
    static double z2Value=0;
    static double totalAngle=0;
    private static double verticalAngle=0;
    
    /**
     * Texts start as "" so a first bindViews shows empty fields; a calculation replaces them with
     * the entered text, or "0" for a field left empty.
     */
    static String x1Text="";
    static String y1Text="";
    static String z1Text="";
    private static String distanceText="";
    private static String x2Text="";
    private static String y2Text="";
    private static String z2Text="";
    private static String totalAngleText="";
    static String backsightAngleText="";
    private static String inAngleText="";
    private static String verAngleText="";
    
    /**
     * A single listener instance serves the open, paste, copy and clear buttons.
     */
    View.OnClickListener clickListener = new ToolsClickListener2(this);
    
    /**
     * Posts a CoordinateSoftInputShower after 100 ms on a Handler bound to the calling thread's
     * looper, so this must be called from a thread that has one, such as the UI thread.
     */
    private void scheduleFocus(boolean isFocused) {
        new Handler().postDelayed(new CoordinateSoftInputShower(this, isFocused), 100L);
    }
    
    /**
     * Uses the older text-only android.text.ClipboardManager, replacing whatever the clipboard
     * held with out.
     */
    final void copyToClipboard(final String out) {
        final ClipboardManager clipman =
                (ClipboardManager) this.getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);

        clipman.setText(out);
    }
    
    /**
     * Returns null rather than an empty string when the clipboard holds no text, so callers have
     * to handle null.
     */
    final String pasteFromClipboard() {
        final ClipboardManager clipman =
                (ClipboardManager) this.getActivity().getSystemService(
                        Context.CLIPBOARD_SERVICE);

        if (clipman.hasText()) {
            return clipman.getText().toString();
        }
        return null;
    }
    
	/**
	 * Only the X1, Y1 and backsight fields are recoloured: white when MainActivity.themeRes is
	 * R.style.Theme_Sherlock, black for any other theme.
	 */
	private void updateTextColor(){
		
		if(MainActivity.themeRes==R.style.Theme_Sherlock){
			x1Edit.setTextColor(Color.rgb(255, 255, 255));
			y1Edit.setTextColor(Color.rgb(255, 255, 255));
			backsightAngleEdit.setTextColor(Color.rgb(255, 255, 255));
		}else{
			x1Edit.setTextColor(Color.rgb(0, 0, 0));
			y1Edit.setTextColor(Color.rgb(0, 0, 0));
			backsightAngleEdit.setTextColor(Color.rgb(0, 0, 0));
		}
	}
    
	/**
	 * Views are looked up through the activity, so this needs the fragment's view to be in the
	 * activity's hierarchy, as it is by onActivityCreated.
	 */
	private void bindViews() {
    	/* initialize */
        x1Edit = (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_x1);
        y1Edit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_y1);
        z1Edit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_z1); 
        distanceEdit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_distance);
        backsightAngleEdit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_backsight_angle);
        toggleButton = (ToggleButton)this.getActivity().findViewById(R.id.tools_zhengsuan_toggleButton);
        inAngleEdit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_in_angle);
        foresightAngleEdit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_foresight_angle);
        verAngleEdit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_ver_angle);
        x2Edit= (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_x2);
        y2Edit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_y2);
        z2Edit =  (EditText) this.getActivity().findViewById(
           R.id.tools_zhengsuan_et_z2);
        x1Label= (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_x1);
        y1Label =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_y1);
        z1Label =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_z1); 
        distanceLabel =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_distance);
        backsightAngleLabel =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_backsight_angle);
        inAngleLabel =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_in_angle);
        foresightAngleLabel =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_foresight_angle);
        verAngleLabel =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_ver_angle);
        x2Label= (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_x2);
        y2Label =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_y2);
        z2Label =  (TextView) this.getActivity().findViewById(
           R.id.tools_zhengsuan_tv_z2); 
        openButton=(Button)this.getActivity().findViewById(
           R.id.tools_zhengsuan_open);
        pasteButton=(Button)this.getActivity().findViewById(
           R.id.tools_zhengsuan_paste);
        copyButton=(Button)this.getActivity().findViewById(
           R.id.tools_zhengsuan_copy);
        clearButton=(Button)this.getActivity().findViewById(
           R.id.tools_zhengsuan_clear);
		
        x1Edit.setTypeface(Typeface.DEFAULT_BOLD);
        y1Edit.setTypeface(Typeface.DEFAULT_BOLD);
        z1Edit.setTypeface(Typeface.DEFAULT_BOLD);
        distanceEdit.setTypeface(Typeface.DEFAULT_BOLD);
        backsightAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        inAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        foresightAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        verAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        x2Edit.setTypeface(Typeface.DEFAULT_BOLD);
        y2Edit.setTypeface(Typeface.DEFAULT_BOLD);
        z2Edit.setTypeface(Typeface.DEFAULT_BOLD);
        
        // Refilling from the statics brings back the last values each time the view is built
        // again; the foresight field gets totalAngleText, the formatted sum of the two angles.
        x1Edit.setText(x1Text);
        y1Edit.setText(y1Text);
        z1Edit.setText(z1Text);
        distanceEdit.setText(distanceText);
        backsightAngleEdit.setText(backsightAngleText);
        inAngleEdit.setText(inAngleText);
        foresightAngleEdit.setText(totalAngleText);
        verAngleEdit.setText(verAngleText);
        x2Edit.setText(x2Text);
        y2Edit.setText(y2Text);
        z2Edit.setText(z2Text);
        
        // Same mapping as the host fragment: 14, 17, 23 or 26 for the four recognised
        // MainActivity.textSize values, 20 otherwise, including null.
        int size = 20;
        if ("超小".equals(MainActivity.textSize)) {
            size = 14;
        } else if ("小".equals(MainActivity.textSize)) {
            size = 17;
        } else if ("大".equals(MainActivity.textSize)) {
            size = 23;
        } else if ("超大".equals(MainActivity.textSize)) {
            size = 26;
        }
        x1Edit.setTextSize(size);
	    y1Edit.setTextSize(size);
	    z1Edit.setTextSize(size);
	    distanceEdit.setTextSize(size);
	    backsightAngleEdit.setTextSize(size);
	    // The toggle, labels and buttons are drawn 4 smaller than the fields, for example 16 at
	    // the default 20 or 22 at 26.
	    toggleButton.setTextSize(size-4);
	    inAngleEdit.setTextSize(size);
	    foresightAngleEdit.setTextSize(size);
	    verAngleEdit.setTextSize(size);
	    x2Edit.setTextSize(size);
	    y2Edit.setTextSize(size);
	    z2Edit.setTextSize(size);
	    
	    x1Label.setTextSize(size-4);
	    y1Label.setTextSize(size-4);
	    z1Label.setTextSize(size-4);
	    distanceLabel.setTextSize(size-4);
	    backsightAngleLabel.setTextSize(size-4);
	    inAngleLabel.setTextSize(size-4);
	    foresightAngleLabel.setTextSize(size-4);
	    verAngleLabel.setTextSize(size-4);
	    x2Label.setTextSize(size-4);
	    y2Label.setTextSize(size-4);
	    z2Label.setTextSize(size-4);
	    
	    openButton.setTextSize(size-4);
	    pasteButton.setTextSize(size-4);
	    copyButton.setTextSize(size-4);
	    clearButton.setTextSize(size-4);
	}
	
	 /**
	  * Empties every field and its static text, but leaves numeric statics such as x2Value and
	  * totalAngle at their last values.
	  */
	 public void clearAll() {

	    	x1Edit.setText("");
	    	x1Text="";
	    	y1Edit.setText("");
	    	y1Text="";
	    	z1Edit.setText("");
	    	z1Text="";
	    	distanceEdit.setText("");
	    	distanceText="";
	    	backsightAngleEdit.setText("");
	    	backsightAngleText="";
	    	inAngleEdit.setText("");
	    	inAngleText="";
	    	verAngleEdit.setText("");
	    	verAngleText="";
	    	foresightAngleEdit.setText("");
	    	totalAngleText="";
	    	x2Edit.setText("");
	    	x2Text="";
	    	y2Edit.setText("");
	    	y2Text="";
	    	z2Edit.setText("");
	    	z2Text="";
	    	updateTextColor();
	    	// Focus goes to X1, and whether it really took focus is handed to the delayed
	    	// CoordinateSoftInputShower.
	    	x1Edit.setFocusable(true);
	    	x1Edit.requestFocus();
	    	boolean isFocused = x1Edit.isFocused();
	        scheduleFocus(isFocused);
	    }

		/**
		 * Every input is reset to zero first, so an empty field counts as 0; for example, with the
		 * vertical angle left empty, cos 0 = 1, so Z1 = 100 and distance 50 give Z2 = 150.
		 */
		public void calculate() {
			x1Value = 0;
	    	y1Value = 0;
	    	z1Value = 0;
	    	distanceValue = 0;
	    	totalAngle = 0;
	    	verticalAngle = 0;
	    	x1Text="0";
	    	y1Text="0";
	    	z1Text="0";
	    	distanceText="0";
	    	backsightAngleText="0";
	    	inAngleText="0";
	    	verAngleText="0";
			// Coordinates and distance are parsed before anything else; if one is not a number the
			// method returns with no output shown, and statics not yet reached keep the 0 or "0"
			// just set. The trim only tests for blank input, since parseDouble itself accepts
			// surrounding whitespace.
			try {
			if(!("".equals(x1Edit.getText().toString().trim()))){
					x1Value = Double.parseDouble(x1Edit.getText().toString());
					x1Text=x1Edit.getText().toString();
				}
						
				if(!("".equals(y1Edit.getText().toString().trim()))){
					y1Value = Double.parseDouble(y1Edit.getText().toString());
					y1Text=y1Edit.getText().toString();
				}
				if(!("".equals(z1Edit.getText().toString().trim()))){
					z1Value = Double.parseDouble(z1Edit.getText().toString());
					z1Text=z1Edit.getText().toString();
				}
				if(!("".equals(distanceEdit.getText().toString().trim()))){
					distanceValue =Double.parseDouble(distanceEdit.getText().toString());
					distanceText=distanceEdit.getText().toString();
	  			}
			} catch (NumberFormatException e) {
				return;
			}
				// Angles stay as text until Util.dmsToRadians converts them; an empty backsight or
				// included angle converts the default "0".
				if(!("".equals(backsightAngleEdit.getText().toString().trim()))){
					backsightAngleText = backsightAngleEdit.getText().toString();
				}
				
				if(!("".equals(inAngleEdit.getText().toString().trim()))){
					inAngleText = inAngleEdit.getText().toString();
				}
				
				if(!("".equals(verAngleEdit.getText().toString().trim()))){
					verAngleText = verAngleEdit.getText().toString();
	  				// Converted only when entered; otherwise verticalAngle keeps the 0 set above.
	  				verticalAngle = Util.dmsToRadians(verAngleText);
	  			}
				
				// The bearing is the plain sum of the backsight and included angles, and
				// toDmsString later formats this same sum for the foresight field.
				totalAngle = Util.dmsToRadians(backsightAngleText)+Util.dmsToRadians(inAngleText);	

				x2Value = Util.offsetPoint(x1Value, y1Value, distanceValue, totalAngle).getX();
				y2Value = Util.offsetPoint(x1Value, y1Value, distanceValue, totalAngle).getY();
				// Z2 depends only on Z1, the distance and the vertical angle, never on the
				// bearing.
				z2Value = z1Value+distanceValue * Math.cos(verticalAngle);
				
				// Each output text is read back from its field after formatting with
				// MainActivity.notNumberDigits, so the static holds exactly what is shown.
				x2Edit.setText(Util.formatDouble(x2Value, MainActivity.notNumberDigits));
				x2Text = x2Edit.getText().toString();
				y2Edit.setText(Util.formatDouble(y2Value, MainActivity.notNumberDigits));
				y2Text = y2Edit.getText().toString();
				z2Edit.setText(Util.formatDouble(z2Value, MainActivity.notNumberDigits));
				z2Text = z2Edit.getText().toString();
				foresightAngleEdit.setText(Util.toDmsString(totalAngle,MainActivity.angleUnit));
				totalAngleText = foresightAngleEdit.getText().toString();
				updateTextColor();
					
				// The keyboard is hidden only when some view has focus, because its window token
				// is required.
				if (getActivity().getCurrentFocus()!= null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
	  	}

	
	public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // Only the distance field starts a calculation from the keyboard's Done action.
        distanceEdit.setOnEditorActionListener(this);
        openButton.setOnClickListener(this.clickListener);
        pasteButton.setOnClickListener(this.clickListener);
        copyButton.setOnClickListener(this.clickListener);
        clearButton.setOnClickListener(this.clickListener);
        toggleButton.setOnCheckedChangeListener(new AngleCheckedListener(this));
    }
	
	/**
	 * Only RESULT_OK with request code 11 changes anything: the picked x, y and z extras, each 0
	 * when absent, fill the start point and its statics.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == Activity.RESULT_OK) {
	        double selectedX = data.getDoubleExtra("x", 0);
	        double selectedY = data.getDoubleExtra("y", 0);
	        double selectedZ = data.getDoubleExtra("z", 0);
	        switch (requestCode) {
	        case 11 :
	        	x1Edit.setText(Util.formatDouble(selectedX, MainActivity.notNumberDigits));
	        	x1Text = x1Edit.getText().toString();
	        	y1Edit.setText(Util.formatDouble(selectedY, MainActivity.notNumberDigits));
	        	y1Text = y1Edit.getText().toString();
	        	z1Edit.setText(Util.formatDouble(selectedZ, MainActivity.notNumberDigits));
	        	z1Text = z1Edit.getText().toString();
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
		// Inflated without attaching, because the fragment manager adds the view to the pager
		// itself; the container still supplies layout parameters.
		View view = inflater.inflate(R.layout.zhengsuan_frame, container, false);
		
		return view;
	}
	
	
	/**
	 * Repeats calculate's steps inline for the Done action, and returns true for every action id,
	 * so no editor action from a field using this listener reaches the default handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_DONE:
        	{
        	x1Value = 0;
	    	y1Value = 0;
	    	z1Value = 0;
	    	distanceValue = 0;
	    	totalAngle = 0;
	    	verticalAngle = 0;
	    	x1Text="0";
	    	y1Text="0";
	    	z1Text="0";
	    	distanceText="0";
	    	backsightAngleText="0";
	    	inAngleText="0";
	    	verAngleText="0";
        	try {
        	if(!("".equals(x1Edit.getText().toString().trim()))){
					x1Value = Double.parseDouble(x1Edit.getText().toString());
					x1Text=x1Edit.getText().toString();
				}
						
				if(!("".equals(y1Edit.getText().toString().trim()))){
					y1Value = Double.parseDouble(y1Edit.getText().toString());
					y1Text=y1Edit.getText().toString();
				}
				if(!("".equals(z1Edit.getText().toString().trim()))){
					z1Value = Double.parseDouble(z1Edit.getText().toString());
					z1Text=z1Edit.getText().toString();
				}
				if(!("".equals(distanceEdit.getText().toString().trim()))){
					distanceValue =Double.parseDouble(distanceEdit.getText().toString());
					distanceText=distanceEdit.getText().toString();
	  			}
        	} catch (NumberFormatException e) {
        		// A number that fails to parse still consumes the action, with no output, matching
        		// calculate's early return.
        		return true;
        	}
				if(!("".equals(backsightAngleEdit.getText().toString().trim()))){
					backsightAngleText = backsightAngleEdit.getText().toString();
				}
				
				if(!("".equals(inAngleEdit.getText().toString().trim()))){
					inAngleText = inAngleEdit.getText().toString();
				}
				
				if(!("".equals(verAngleEdit.getText().toString().trim()))){
					verAngleText = verAngleEdit.getText().toString();
	  				verticalAngle = Util.dmsToRadians(verAngleText);
	  			}
				
				totalAngle = Util.dmsToRadians(backsightAngleText)+Util.dmsToRadians(inAngleText);	

				x2Value = Util.offsetPoint(x1Value, y1Value, distanceValue, totalAngle).getX();
				y2Value = Util.offsetPoint(x1Value, y1Value, distanceValue, totalAngle).getY();
				z2Value = z1Value+distanceValue * Math.cos(verticalAngle);
				
				x2Edit.setText(Util.formatDouble(x2Value, MainActivity.notNumberDigits));
				x2Text = x2Edit.getText().toString();
				y2Edit.setText(Util.formatDouble(y2Value, MainActivity.notNumberDigits));
				y2Text = y2Edit.getText().toString();
				z2Edit.setText(Util.formatDouble(z2Value, MainActivity.notNumberDigits));
				z2Text = z2Edit.getText().toString();
				foresightAngleEdit.setText(Util.toDmsString(totalAngle,MainActivity.angleUnit));
				totalAngleText = foresightAngleEdit.getText().toString();
				updateTextColor();
					
				if (getActivity().getCurrentFocus()!= null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}}
            return true; 

        default:
            return true;
        }
	}
}

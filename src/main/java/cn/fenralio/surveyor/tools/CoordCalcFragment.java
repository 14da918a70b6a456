/*
 * A two-point coordinate calculator: the user gives X, Y and Z for two points, and a calculation
 * fills in the 3D distance, the 2D distance and the horizontal and vertical angles, all computed
 * by Point3D. Numbers and shown texts live in static fields, so they outlast a view rebuild, and
 * initViews pushes them back into the views from onActivityCreated. Point fields get their values
 * from typing, from the paste buttons in ButtonClickListener, or from onActivityResult after a
 * point is picked. calculate, or the Done action on the last field, parses the six fields and
 * writes the results and their texts. clearAll empties all of it and focuses the first field.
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

public class CoordCalcFragment extends SherlockFragment implements TextView.OnEditorActionListener {
    /**
     * Parsed coordinates of the two points. Each calculation resets them to 0.0 before parsing, so
     * a blank field counts as zero.
     */
    private static double x1Value = 0.0;
    private static double y1Value = 0.0;
    private static double z1Value = 0.0;
    private static double x2Value = 0.0;
    private static double y2Value = 0.0;
    private static double z2Value = 0.0;
    /**
     * Package-visible so ButtonClickListener can copy it. Each successful calculation sets it, and
     * clearAll leaves it unchanged.
     */
    static double horizontalAngle = 0.0;
    private static double verticalAngle = 0.0;

    /**
     * Text restored into the coordinate fields when the views are rebuilt. After a calculation, a
     * blank field is saved as "0". After clearAll() it is saved as "".
     */
    static String x1Text = "";
    static String y1Text = "";
    static String z1Text = "";
    static String x2Text = "";
    static String y2Text = "";
    static String z2Text = "";

    /**
     * Result texts that initViews restores; each calculation sets them and clearAll empties them.
     */
    private static String angleText = "";
    private static String distanceText = "";
    private static String distance2dText = "";
    private static String verAngleText = "";

    /**
     * View references set by initViews; they stay null until onActivityCreated has run.
     */
    EditText x1Input;
    EditText y1Input;
    EditText z1Input;
    EditText x2Input;

    EditText y2Input;
    EditText z2Input;
    EditText distanceInput;
    EditText distance2dInput;

    EditText angleInput;
    EditText verAngleInput;
    TextView x1Label;

    TextView y1Label;
    TextView z1Label;

    TextView x2Label;

    TextView y2Label;

    TextView z2Label;

    TextView distanceLabel;

    TextView distance2dLabel;

    TextView angleLabel;

    TextView verAngleLabel;

    Button open1Button;

    Button open2Button;

    Button paste1Button;

    Button paste2Button;

    Button copyButton;

    /**
     * One listener instance serves all five buttons and switches on the view id.
     */
    View.OnClickListener clickListener = new ButtonClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fansuan_frame, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because the listener calls below use the button and field
        // references it assigns.
        this.initViews();

        this.copyButton.setOnClickListener(this.clickListener);
        this.open1Button.setOnClickListener(this.clickListener);
        this.open2Button.setOnClickListener(this.clickListener);
        this.paste1Button.setOnClickListener(this.clickListener);
        this.paste2Button.setOnClickListener(this.clickListener);
        // Only the last coordinate field starts a calculation from the keyboard's action key.
        this.z2Input.setOnEditorActionListener(this);
    }

    private void toggleSoftInputDelayed(boolean show) {
        // Posts SoftInputToggler to run 100 ms later on the calling thread's looper instead of at
        // once.
        new Handler().postDelayed(new SoftInputToggler(this, show), 100);
    }

    /**
     * Returns the clipboard text as a String, or null when the clipboard holds none;
     * ButtonClickListener relies on that null to skip pasting.
     */
    final String getClipboardText() {
        ClipboardManager manager = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager.hasText()) {
            return manager.getText().toString();
        }
        return null;
    }

    /**
     * Undoes the red that pasted values get by restoring the six coordinate fields to white under
     * Theme_Sherlock and to black under any other theme.
     */
    private void resetInputColors() {
        if (MainActivity.themeRes == R.style.Theme_Sherlock) {
            this.x1Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.y1Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.z1Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.x2Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.y2Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            this.z2Input.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        } else {
            this.x1Input.setTextColor(Color.rgb(0, 0, 0));
            this.y1Input.setTextColor(Color.rgb(0, 0, 0));
            this.z1Input.setTextColor(Color.rgb(0, 0, 0));
            this.x2Input.setTextColor(Color.rgb(0, 0, 0));
            this.y2Input.setTextColor(Color.rgb(0, 0, 0));
            this.z2Input.setTextColor(Color.rgb(0, 0, 0));
        }
    }

    /**
     * Looks views up in the whole activity, so it works only once the inflated layout is attached,
     * as it is by onActivityCreated. It then restores saved texts and applies bold type and the
     * font size setting.
     */
    private void initViews() {
        this.x1Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_x1);
        this.y1Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_y1);
        this.z1Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_z1);
        this.x2Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_x2);
        this.y2Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_y2);
        this.z2Input = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_z2);
        this.distanceInput = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_distance);
        this.distance2dInput = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_distance2d);
        this.angleInput = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_angle);
        this.verAngleInput = (EditText) this.getActivity().findViewById(R.id.tools_fansuan_et_ver_angle);
        this.x1Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_x1);
        this.y1Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_y1);
        this.z1Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_z1);
        this.x2Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_x2);
        this.y2Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_y2);
        this.z2Label = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_z2);
        this.distanceLabel = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_distance);
        this.distance2dLabel = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_distance2d);
        this.angleLabel = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_angle);
        this.verAngleLabel = (TextView) this.getActivity().findViewById(R.id.tools_fansuan_tv_ver_angle);

        this.copyButton = (Button) this.getActivity().findViewById(R.id.tools_fansuan_copy);
        this.open1Button = (Button) this.getActivity().findViewById(R.id.tools_fansuan_open1);
        this.open2Button = (Button) this.getActivity().findViewById(R.id.tools_fansuan_open2);
        this.paste1Button = (Button) this.getActivity().findViewById(R.id.tools_fansuan_paste1);
        this.paste2Button = (Button) this.getActivity().findViewById(R.id.tools_fansuan_paste2);

        // Puts back the texts saved in the static fields, so values entered before the view was
        // rebuilt reappear.
        this.x1Input.setText(x1Text);
        this.y1Input.setText(y1Text);
        this.z1Input.setText(z1Text);
        this.x2Input.setText(x2Text);
        this.y2Input.setText(y2Text);
        this.z2Input.setText(z2Text);
        this.distanceInput.setText(distanceText);
        this.distance2dInput.setText(distance2dText);
        this.angleInput.setText(angleText);
        this.verAngleInput.setText(verAngleText);
        this.x1Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.y1Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.z1Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.x2Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.y2Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.z2Input.setTypeface(Typeface.DEFAULT_BOLD);
        this.distanceInput.setTypeface(Typeface.DEFAULT_BOLD);
        this.distance2dInput.setTypeface(Typeface.DEFAULT_BOLD);
        this.angleInput.setTypeface(Typeface.DEFAULT_BOLD);
        this.verAngleInput.setTypeface(Typeface.DEFAULT_BOLD);
        // The size is 20 for any unlisted textSize setting; each of the four named settings picks
        // 14, 17, 23 or 26.
        int fontSize = 20;
        if ("超小".equals(MainActivity.textSize)){
            fontSize = 14;
        } else if ("小".equals(MainActivity.textSize)) {
            fontSize = 17;
        } else if ("大".equals(MainActivity.textSize)) {
            fontSize = 23;
        } else if ("超大".equals(MainActivity.textSize)) {
            fontSize = 26;
        }
        this.x1Input.setTextSize(fontSize);
        this.y1Input.setTextSize(fontSize);
        this.z1Input.setTextSize(fontSize);
        this.x2Input.setTextSize(fontSize);
        this.y2Input.setTextSize(fontSize);
        this.z2Input.setTextSize(fontSize);
        this.distanceInput.setTextSize(fontSize);
        this.distance2dInput.setTextSize(fontSize);
        this.angleInput.setTextSize(fontSize);
        this.verAngleInput.setTextSize(fontSize);

        // Labels and buttons use four less than the inputs, both in sp; for example, 16 against 20
        // at the default size.
        this.x1Label.setTextSize(fontSize - 4);
        this.y1Label.setTextSize(fontSize - 4);
        this.z1Label.setTextSize(fontSize - 4);

        this.x2Label.setTextSize(fontSize - 4);
        this.y2Label.setTextSize(fontSize - 4);
        this.z2Label.setTextSize(fontSize - 4);
        this.distanceLabel.setTextSize(fontSize - 4);
        this.distance2dLabel.setTextSize(fontSize - 4);

        this.angleLabel.setTextSize(fontSize - 4);
        this.verAngleLabel.setTextSize(fontSize - 4);

        this.copyButton.setTextSize(fontSize - 4);
        this.open1Button.setTextSize(fontSize - 4);
        this.open2Button.setTextSize(fontSize - 4);

        this.paste1Button.setTextSize(fontSize - 4);
        this.paste2Button.setTextSize(fontSize - 4);
    }


    /**
     * Replaces the clipboard contents with the given text; ButtonClickListener uses it for the
     * angle copy.
     */
    final void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
    }


    /**
     * Fills point 1 for request code 21 and point 2 for 22 from the x, y and z extras, which
     * default to 0.0 when absent. Other codes and non-OK results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            double xValue =  data.getDoubleExtra("x", 0.0);
            double yValue =  data.getDoubleExtra("y", 0.0);
            double zValue =  data.getDoubleExtra("z", 0.0);
            switch (requestCode){
                case 21:
                    this.x1Input.setText(Util.formatDouble(xValue,
                            MainActivity.notNumberDigits));
                    // Saves the formatted text as shown, so initViews restores the picked point
                    // after a rebuild.
                    x1Text = this.x1Input.getText().toString();
                    this.y1Input.setText(Util.formatDouble(yValue, MainActivity.notNumberDigits));
                    y1Text = this.y1Input.getText().toString();
                    this.z1Input.setText(Util.formatDouble(zValue, MainActivity.notNumberDigits));
                    z1Text = this.z1Input.getText().toString();
                    break;
                case 22:
                    this.x2Input.setText(Util.formatDouble(xValue,
                            MainActivity.notNumberDigits));
                    x2Text = this.x2Input.getText().toString();
                    this.y2Input.setText(Util.formatDouble(yValue, MainActivity.notNumberDigits));
                    y2Text = this.y2Input.getText().toString();
                    this.z2Input.setText(Util.formatDouble(zValue, MainActivity.notNumberDigits));
                    z2Text = this.z2Input.getText().toString();
                    break;
            }

        }

    }


    /**
     * Runs the same steps as calculate when the editor reports IME_ACTION_DONE, and returns true
     * so every action counts as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE: {
                // Zeroes start each calculation, so a blank field counts as 0.0 and its stored
                // text becomes "0". For example, an empty z1 gives z1Value 0.0 and z1Text "0".
                x1Value = 0.0;
                y1Value = 0.0;
                z1Value = 0.0;
                x2Value = 0.0;
                y2Value = 0.0;
                z2Value = 0.0;

                x1Text = "0";
                y1Text = "0";
                z1Text = "0";
                x2Text = "0";
                y2Text = "0";
                z2Text = "0";

                try {
                // The blank check trims, and Double.parseDouble also ignores leading and trailing
                // whitespace, so " 12.5 " parses as 12.5.
                if (!"".equals(this.x1Input.getText().toString().trim())){
                    x1Value = Double.parseDouble(this.x1Input.getText().toString());
                    x1Text = this.x1Input.getText().toString();
                }
                if (!"".equals(this.y1Input.getText().toString().trim())) {
                    y1Value = Double.parseDouble(this.y1Input.getText().toString());
                    y1Text = this.y1Input.getText().toString();
                }

                if (!"".equals(this.z1Input.getText().toString().trim())) {
                    z1Value = Double.parseDouble(this.z1Input.getText().toString());
                    z1Text = this.z1Input.getText().toString();
                }
                if (!"".equals(this.x2Input.getText().toString().trim())){
                    x2Value = Double.parseDouble(this.x2Input.getText().toString());
                    x2Text = this.x2Input.getText().toString();
                }
                if (!"".equals(this.y2Input.getText().toString().trim())){
                    y2Value = Double.parseDouble(this.y2Input.getText().toString());
                    y2Text = this.y2Input.getText().toString();
                }
                if (!"".equals(this.z2Input.getText().toString().trim())){
                    z2Value = Double.parseDouble(this.z2Input.getText().toString());
                    z2Text = this.z2Input.getText().toString();
                }
                } catch (NumberFormatException e) {
                    // A field that does not parse ends the handling before any result is computed,
                    // so the result fields keep their earlier values.
                    return true;
                }


                // Both angles come from Point3D methods called on point 1 with point 2 as the
                // argument. horizontalAngle stays in a static field for the copy button.
                horizontalAngle = new Point3D(x1Value, y1Value, z1Value).azimuthTo(new Point3D(x2Value, y2Value, z2Value));
                verticalAngle = new Point3D(x1Value, y1Value, z1Value).zenithAngleTo(new Point3D(x2Value, y2Value, z2Value));

                this.distanceInput.setText(Util.formatDouble(new Point3D(x1Value, y1Value, z1Value).distance3D(new Point3D(x2Value, y2Value, z2Value)),
                        MainActivity.notNumberDigits));
                // Each result text is saved as shown, so initViews can restore it.
                distanceText = this.distanceInput.getText().toString();

                this.distance2dInput.setText(Util.formatDouble(new Point3D(x1Value, y1Value, z1Value).distance2D(new Point3D(x2Value, y2Value, z2Value)),
                        MainActivity.notNumberDigits));
                distance2dText = this.distance2dInput.getText().toString();

                // Angles are shown through Util.toDmsString in the unit from
                // MainActivity.angleUnit, while the distances use MainActivity.notNumberDigits.
                this.angleInput.setText(Util.toDmsString(horizontalAngle, MainActivity.angleUnit));
                angleText = this.angleInput.getText().toString();
                this.verAngleInput.setText(Util.toDmsString(verticalAngle, MainActivity.angleUnit));
                verAngleText = this.verAngleInput.getText().toString();
                // The results are now written, so pasted fields lose their red color.
                this.resetInputColors();

                // getCurrentFocus is null when no view has focus, and this check keeps
                // getWindowToken from being called on null.
                if (this.getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            }
        }
        return true;
    }

    /**
     * Empties every field and every stored text, but keeps the numeric values and both angles. It
     * then focuses x1 and schedules the keyboard toggle. The stored texts become "" here, unlike
     * the "0" a calculation saves for a blank field.
     */
    public void clearAll() {
        this.x1Input.setText("");
        this.y1Input.setText("");
        this.z1Input.setText("");
        this.x2Input.setText("");
        this.y2Input.setText("");
        this.z2Input.setText("");
        this.distanceInput.setText("");
        this.distance2dInput.setText("");
        this.angleInput.setText("");
        this.verAngleInput.setText("");

        x1Text = "";
        y1Text = "";
        z1Text = "";
        x2Text = "";
        y2Text = "";
        z2Text = "";
        distanceText = "";
        distance2dText = "";
        angleText = "";
        verAngleText = "";
        this.resetInputColors();
        this.x1Input.setFocusable(true);
        this.x1Input.requestFocus();
        // Passes show as true only when x1 actually took focus; otherwise the scheduled runnable
        // does nothing.
        this.toggleSoftInputDelayed(this.x1Input.isFocused());
    }

    /**
     * The public form of the calculation the Done action runs. It parses all six fields, computes
     * with Point3D, writes the four result fields and their stored texts, resets colors and hides
     * the keyboard.
     */
    public void calculate() {
        x1Value = 0.0;
        y1Value = 0.0;
        z1Value = 0.0;
        x2Value = 0.0;
        y2Value = 0.0;
        z2Value = 0.0;

        x1Text = "0";
        y1Text = "0";
        z1Text = "0";
        x2Text = "0";
        y2Text = "0";
        z2Text = "0";

        try {
        if (!"".equals(this.x1Input.getText().toString().trim())){
            x1Value = Double.parseDouble(this.x1Input.getText().toString());
            x1Text = this.x1Input.getText().toString();
        }
        if (!"".equals(this.y1Input.getText().toString().trim())) {
            y1Value = Double.parseDouble(this.y1Input.getText().toString());
            y1Text = this.y1Input.getText().toString();
        }

        if (!"".equals(this.z1Input.getText().toString().trim())) {
            z1Value = Double.parseDouble(this.z1Input.getText().toString());
            z1Text = this.z1Input.getText().toString();
        }
        if (!"".equals(this.x2Input.getText().toString().trim())){
            x2Value = Double.parseDouble(this.x2Input.getText().toString());
            x2Text = this.x2Input.getText().toString();
        }
        if (!"".equals(this.y2Input.getText().toString().trim())){
            y2Value = Double.parseDouble(this.y2Input.getText().toString());
            y2Text = this.y2Input.getText().toString();
        }
        if (!"".equals(this.z2Input.getText().toString().trim())){
            z2Value = Double.parseDouble(this.z2Input.getText().toString());
            z2Text = this.z2Input.getText().toString();
        }
        } catch (NumberFormatException e) {
            // Returns without a message on a bad number, so no result field is updated.
            return;
        }


        horizontalAngle = new Point3D(x1Value, y1Value, z1Value).azimuthTo(new Point3D(x2Value, y2Value, z2Value));
        verticalAngle = new Point3D(x1Value, y1Value, z1Value).zenithAngleTo(new Point3D(x2Value, y2Value, z2Value));

        this.distanceInput.setText(Util.formatDouble(new Point3D(x1Value, y1Value, z1Value).distance3D(new Point3D(x2Value, y2Value, z2Value)),
                MainActivity.notNumberDigits));
        distanceText = this.distanceInput.getText().toString();

        this.distance2dInput.setText(Util.formatDouble(new Point3D(x1Value, y1Value, z1Value).distance2D(new Point3D(x2Value, y2Value, z2Value)),
                MainActivity.notNumberDigits));
        distance2dText = this.distance2dInput.getText().toString();

        this.angleInput.setText(Util.toDmsString(horizontalAngle, MainActivity.angleUnit));
        angleText = this.angleInput.getText().toString();
        this.verAngleInput.setText(Util.toDmsString(verticalAngle, MainActivity.angleUnit));
        verAngleText = this.verAngleInput.getText().toString();
        this.resetInputColors();

        if (this.getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

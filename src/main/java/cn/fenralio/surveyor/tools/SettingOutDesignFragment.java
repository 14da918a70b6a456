/*
 * Shows a setting-out target in seven fields: x, y, z, h, the slope angle, and the azimuth and
 * distance from MainActivity.station. The text of every field and the last parsed x, y and z are
 * kept in static fields, so they outlive a recreated fragment; bindViews, run from
 * onActivityCreated, writes them back and must come before any method that touches the views.
 * Callers push values in with showCoordinates and read the target back with getCoordinate, which
 * also recomputes the azimuth and distance. The click and toggle listeners work directly on its
 * package-visible views.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

public class SettingOutDesignFragment extends SherlockFragment {
    /**保存输入框中的坐标、计算结果、方位角的字符串*/
    static String savedXText = "", savedYText = "";
    /**
     * These strings are static, so each field's text survives the fragment being destroyed and is
     * put back by bindViews. They start empty.
     */
    private static String savedHText = "";
    static String savedZText = "";
    private static String savedSlopeText = "", savedDirAngleText = "", savedDistanceText = "";
    /**当没有输入坐标时，保存上一次的坐标数据*/
    private static double lastX = 0.0, lastY = 0.0, lastZ = 0.0;
    /**
     * Package-visible so the click and toggle listeners can change text and visibility directly;
     * these stay null until bindViews runs.
     */
    EditText xEdit, yEdit, zEdit, hEdit, slopeEdit, dirAngleEdit, distanceEdit;
    TextView xLabel, yLabel, zLabel, hLabel,slopeLabel, dirAngleLabel, distanceLabel;
    Button openButton, pasteButton;
    ToggleButton toggleButton;
    /**
     * One instance serves both buttons and tells them apart by view id.
     */
    View.OnClickListener clickListener = new SettingOutDesignClickListener(this);

    /**从剪切板获取数据*/
    final String getClipboardText() {
        // Returns null when the clipboard holds no text, and the paste handler checks for that
        // before splitting.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasText()) {
            return cmb.getText().toString();
        }else {
            return null;
        }
    }

    private void updateTextColors() {
        // Resets only x, y and z to white under Theme_Sherlock and to black otherwise, which also
        // removes the red that marks pasted values.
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

    private void bindViews() {
        // Views are looked up through the Activity, not the fragment's root view, so this works
        // only once the inflated layout is attached, as it is by the time onActivityCreated runs.
        xEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_x);
        yEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_y);
        zEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_z);
        hEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_h);
        slopeEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_qiexianjiao);
        dirAngleEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_dirangle);
        distanceEdit = (EditText) getActivity().findViewById(R.id.settingout_design_et_distance);

        xLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_x);
        yLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_y);
        zLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_z);
        hLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_h);
        slopeLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_qiexianjiao);
        dirAngleLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_dirangle);
        distanceLabel = (TextView) getActivity().findViewById(R.id.settingout_design_tv_distance);

        openButton = (Button) getActivity().findViewById(R.id.settingout_design_btn_open);
        pasteButton = (Button) getActivity().findViewById(R.id.settingout_design_btn_paste);
        toggleButton = (ToggleButton) getActivity().findViewById(
                R.id.settingout_design_toggleButton);

        xEdit.setTypeface(Typeface.DEFAULT_BOLD);
        yEdit.setTypeface(Typeface.DEFAULT_BOLD);
        zEdit.setTypeface(Typeface.DEFAULT_BOLD);
        hEdit.setTypeface(Typeface.DEFAULT_BOLD);
        slopeEdit.setTypeface(Typeface.DEFAULT_BOLD);
        dirAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        distanceEdit.setTypeface(Typeface.DEFAULT_BOLD);

        // Restores each field from its static copy, so the screen shows what it held before the
        // fragment was recreated.
        xEdit.setText(savedXText);
        yEdit.setText(savedYText);
        zEdit.setText(savedZText);
        hEdit.setText(savedHText);
        slopeEdit.setText(savedSlopeText);
        dirAngleEdit.setText(savedDirAngleText);
        distanceEdit.setText(savedDistanceText);

        // The base size in sp follows MainActivity.textSize and is 20 when the setting matches
        // none of the four names. Edit fields get base+4, labels the base, and buttons base-4; "大"
        // gives 27, 23 and 19.
        int defaultSize = 20;
        if (("超小").equals(MainActivity.textSize)) {
            defaultSize = 14;
        } else if (("小").equals(MainActivity.textSize)) {
            defaultSize = 17;
        } else if (("大").equals(MainActivity.textSize)) {
            defaultSize = 23;
        } else if (("超大").equals(MainActivity.textSize)) {
            defaultSize = 26;
        }
        xEdit.setTextSize(defaultSize + 4);
        yEdit.setTextSize(defaultSize + 4);
        zEdit.setTextSize(defaultSize + 4);
        hEdit.setTextSize(defaultSize + 4);
        slopeEdit.setTextSize(defaultSize + 4);
        dirAngleEdit.setTextSize(defaultSize + 4);
        distanceEdit.setTextSize(defaultSize + 4);

        xLabel.setTextSize(defaultSize);
        yLabel.setTextSize(defaultSize);
        zLabel.setTextSize(defaultSize);
        hLabel.setTextSize(defaultSize);
        slopeLabel.setTextSize(defaultSize);
        dirAngleLabel.setTextSize(defaultSize);
        distanceLabel.setTextSize(defaultSize);

        openButton.setTextSize(defaultSize - 4);
        pasteButton.setTextSize(defaultSize - 4);
        toggleButton.setTextSize(defaultSize - 4);

    }

    /**
     * Also records x, y and z as lastX, lastY and lastZ, so a later getCoordinate with unreadable
     * fields still returns them. The slope is shown through toDmsString in MainActivity.angleUnit.
     */
    public void showCoordinates(double x, double y, double z, double h,
                                double qiexianjiao) {
        lastX = x;
        xEdit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
        savedXText = xEdit.getText().toString();
        lastY = y;
        yEdit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
        savedYText = yEdit.getText().toString();
        lastZ = z;
        zEdit.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
        savedZText = zEdit.getText().toString();
        hEdit.setText(Util.formatDouble(h, MainActivity.notNumberDigits));
        savedHText = hEdit.getText().toString();
        slopeEdit.setText(Util.toDmsString(qiexianjiao, MainActivity.angleUnit));
        savedSlopeText = slopeEdit.getText().toString();
        // Azimuth and distance are worked out from x and y alone, measured from
        // MainActivity.station; z plays no part.
        dirAngleEdit.setText(Util.toDmsString(MainActivity.station.azimuthTo(new Point3D(x, y)), MainActivity.angleUnit));
        savedDirAngleText = dirAngleEdit.getText().toString();
        distanceEdit.setText(Util.formatDouble(MainActivity.station.distance2D(new Point3D(x, y)), MainActivity.notNumberDigits));
        savedDistanceText = distanceEdit.getText().toString();
        updateTextColors();
    }

    public boolean isToggleOn() {
        return toggleButton.isChecked();
    }

    /**
     * Each of x, y and z falls back to its last good value. Empty text clears only the saved text,
     * and unparsable text such as "-" keeps both the old value and the old saved text. A field
     * that was never filled gives 0.0.
     */
    public Point3D getCoordinate() {
        if (!"".equals(xEdit.getText().toString().trim())) {
            try {
                lastX = Double.parseDouble(xEdit.getText().toString());
                savedXText = xEdit.getText().toString();
            } catch (NumberFormatException e) {
                // 输入不完整时保留上一次的坐标
            }
        } else {
            savedXText = "";
        }
        if (!"".equals(yEdit.getText().toString().trim())) {
            try {
                lastY = Double.parseDouble(yEdit.getText().toString());
                savedYText = yEdit.getText().toString();
            } catch (NumberFormatException e) {
                // 输入不完整时保留上一次的坐标
            }
        } else {
            savedYText = "";
        }
        if (!"".equals(zEdit.getText().toString().trim())) {
            try {
                lastZ = Double.parseDouble(zEdit.getText().toString());
                savedZText = zEdit.getText().toString();
            } catch (NumberFormatException e) {
                // 输入不完整时保留上一次的坐标
            }
        } else {
            savedZText = "";
        }

        //重新计算方位角和距离
        dirAngleEdit.setText(Util.toDmsString(MainActivity.station.azimuthTo(new Point3D(lastX, lastY)), MainActivity.angleUnit));
        savedDirAngleText = dirAngleEdit.getText().toString();
        distanceEdit.setText(Util.formatDouble(MainActivity.station.distance2D(new Point3D(lastX, lastY)), MainActivity.notNumberDigits));
        savedDistanceText = distanceEdit.getText().toString();
        // Reading the coordinate also drops any red paste highlight.
        updateTextColors();

        // z is returned, but only x and y went into the azimuth and distance above.
        return new Point3D(lastX, lastY, lastZ);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it; binding waits for onActivityCreated because
        // bindViews searches the Activity.
        View rootView = inflater.inflate(
                R.layout.settingout_design_frame, container, false);
        return rootView;
    }

    /**
     * lastX, lastY and lastZ are left unchanged, so a getCoordinate after clearing still returns
     * the previous coordinate.
     */
    public void clearInputs() {
        xEdit.setText("");
        yEdit.setText("");
        zEdit.setText("");
        hEdit.setText("");
        dirAngleEdit.setText("");
        distanceEdit.setText("");
        savedXText = "";
        savedYText = "";
        savedHText = "";
        savedZText = "";
        savedSlopeText = "";
        savedDirAngleText = "";
        savedDistanceText = "";
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Stores the displayed text rather than numbers, with the placeholder "空" in place of an
        // empty field.
        values.put("target_x", "".equals(xEdit.getText().toString()) ? "空" : xEdit.getText().toString());
        values.put("target_y", "".equals(yEdit.getText().toString()) ? "空" : yEdit.getText().toString());
        values.put("target_z", "".equals(zEdit.getText().toString()) ? "空" : zEdit.getText().toString());
        values.put("h", "".equals(hEdit.getText().toString()) ? "空" : hEdit.getText().toString());
        values.put("qiexianjiao", "".equals(slopeEdit.getText().toString()) ? "空" : slopeEdit.getText().toString());
        values.put("dir_angle", "".equals(dirAngleEdit.getText().toString()) ? "空" : dirAngleEdit.getText().toString());
        values.put("distance", "".equals(distanceEdit.getText().toString()) ? "空" : distanceEdit.getText().toString());
        return values;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // Open and paste start hidden; SettingOutToggleListener shows them when the toggle is
        // checked.
        openButton.setVisibility(View.GONE);
        pasteButton.setVisibility(View.GONE);
        openButton.setOnClickListener(clickListener);
        pasteButton.setOnClickListener(clickListener);
        toggleButton.setOnCheckedChangeListener(new SettingOutToggleListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 33 comes from the open button, and a missing extra becomes 0.0. lastX, lastY and
        // lastZ are not updated here; getCoordinate picks up the new text on its next parse.
        if (resultCode == Activity.RESULT_OK) {
            double x = data.getDoubleExtra("x", 0.0);
            double y = data.getDoubleExtra("y", 0.0);
            double z = data.getDoubleExtra("z", 0.0);
            switch (requestCode) {
                case 33:
                    xEdit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
                    savedXText = xEdit.getText().toString();
                    yEdit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
                    savedYText = yEdit.getText().toString();
                    zEdit.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
                    savedZText = zEdit.getText().toString();

                default:
            }
        }
    }
}

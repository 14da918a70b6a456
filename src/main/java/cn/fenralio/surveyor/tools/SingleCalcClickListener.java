/*
 * Handles the calculate and reset buttons of the single-point calculation screen. Each click
 * clears earlier results and needs a non-empty project label. It then builds a fresh Calculator on
 * MainActivity.road and parses the input fields into fragment fields and SingleCalFragment's
 * static text fields. On calculate, validateRange picks which results to compute. Each result is
 * written to its view and read back into a static string, while raw doubles go to static result
 * fields used by the copy button. After parsing, both buttons end by hiding the soft keyboard.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CurveResult;

import com.roadsurveyor.devhn.R;

/**
 * 计算按钮点击事件
 */
class SingleCalcClickListener implements View.OnClickListener {

    final SingleCalFragment calcFragment;

    SingleCalcClickListener(SingleCalFragment calFragment) {
        calcFragment = calFragment;
    }

    /**
     * Serves both the calculate and reset buttons. clearInputs runs before the project check, so
     * even the empty-project path starts with cleared results.
     */
    public void onClick(View v) {
        calcFragment.clearInputs();
        // A project whose label is empty only gets a toast. The else branch, including the
        // keyboard hiding at the end, is skipped.
        if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(calcFragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
        } else {
            // A new Calculator on every click, so it always works on the current
            // MainActivity.road.
            calcFragment.calculator = new Calculator(MainActivity.road);
            // Defaults are reset before parsing so values from an earlier click never carry over.
            // A blank field leaves mileage and offset at 0, the cross angle at "90" and thickness
            // at 0.
            double zhlc2 = 0;
            calcFragment.kValue = 0;
            calcFragment.dValue = 0.0;
            SingleCalFragment.crossAngleText = "90";
            calcFragment.thicknessValue = 0;

            // Only non-blank fields are parsed. Text in the mileage, offset or thickness field
            // that is not a number shows a message and nothing is computed.
            try {
            if (!"".equals(calcFragment.kInput.getText().toString().trim())) {
                SingleCalFragment.kText = calcFragment.kInput.getText().toString();
                calcFragment.kValue = calcFragment.calculator.parseStation(SingleCalFragment.kText);
            }
            if (!"".equals(calcFragment.dInput.getText().toString().trim())) {
                // Parsing comes before saving, so text that fails to parse never replaces
                // dText.
                calcFragment.dValue = Double.parseDouble(calcFragment.dInput.getText().toString());
                SingleCalFragment.dText = calcFragment.dInput.getText().toString();
            }
            if (!"".equals(calcFragment.crossAngleInput.getText().toString().trim())) {
                // The cross angle is stored as typed. It is converted only later, by
                // Util.dmsToRadians, when the plane result is computed.
                SingleCalFragment.crossAngleText = calcFragment.crossAngleInput.getText().toString();
            }
            if (!"".equals(calcFragment.thicknessInput.getText().toString().trim())) {
                calcFragment.thicknessValue = Double.parseDouble(calcFragment.thicknessInput.getText().toString());
                SingleCalFragment.thicknessText = calcFragment.thicknessInput.getText().toString();
            }
            } catch (NumberFormatException e) {
                Toast.makeText(calcFragment.getActivity(), "里程、偏距或厚度输入有误", Toast.LENGTH_SHORT).show();
                // Returning here also skips the keyboard hiding; the results cleared at the top
                // stay cleared.
                return;
            }
            switch (v.getId()) {
                case R.id.single_cal_btn_cal:
                    // The branches below read the type as follows: 0 means plane and elevation, 1
                    // plane only, 2 elevation only, 3 clear. Any other value computes nothing.
                    int type = calcFragment.validateRange(calcFragment.kValue);
                    // zhlc2 is parsed from kText, which keeps its last non-blank value. It
                    // is zero whenever the mileage field is blank.
                    if ("".equals(calcFragment.kInput.getText().toString().trim())) {
                        zhlc2 = 0;
                    } else {
                        zhlc2 = calcFragment.calculator.parseStation(SingleCalFragment.kText);
                    }
                    if (type == 0 || type == 1) {
                        // With a blank cross-angle field this converts "90", the default set
                        // above.
                        double alpha = Util.dmsToRadians(SingleCalFragment.crossAngleText);
                        // computePoint takes mileage zhlc2, offset dValue and the angle in
                        // radians. Its X, Y and azimuth are kept unrounded in the static result
                        // fields.
                        CurveResult result = calcFragment.calculator.computePoint(zhlc2, calcFragment.dValue,
                                alpha);
                        SingleCalFragment.resultX = result.getX();
                        SingleCalFragment.resultY = result.getY();
                        SingleCalFragment.resultSlantAngle = result.getAzimuth();

                        // Each saved string is read back from its view after formatting, so it
                        // holds the rounded display text. The raw doubles stay in resultX, resultY
                        // and resultSlantAngle.
                        calcFragment.xInput.setText(Util.formatDouble(result.getX(),
                                MainActivity.notNumberDigits));
                        SingleCalFragment.xText = calcFragment.xInput.getText().toString();
                        calcFragment.yInput.setText(Util.formatDouble(result.getY(),
                                MainActivity.notNumberDigits));
                        SingleCalFragment.yText = calcFragment.yInput.getText().toString();
                        calcFragment.slantAngleInput.setText(Util.toDmsString(result.getAzimuth(),
                                MainActivity.angleUnit));
                        SingleCalFragment.slantAngleText = calcFragment.slantAngleInput.getText().toString();
                        // Distance and direction run from MainActivity.station to a Point3D built
                        // from X and Y only, so heights play no part here.
                        calcFragment.distanceInput.setText(Util.formatDouble(MainActivity.station.distance2D(new Point3D(
                                result.getX(), result.getY())), MainActivity.notNumberDigits));
                        SingleCalFragment.distanceText = calcFragment.distanceInput.getText().toString();
                        calcFragment.dirAngleInput
                                .setText(Util.toDmsString(MainActivity.station.azimuthTo(new Point3D(result
                                        .getX(), result.getY())), MainActivity.angleUnit));
                        SingleCalFragment.dirAngleText = calcFragment.dirAngleInput.getText().toString();

                        // Section info uses the same mileage and offset. Only an array of exactly
                        // four strings fills plate, slope, widen and vSlope in that order.
                        String[] ret = calcFragment.calculator.getSectionInfo(zhlc2,
                                calcFragment.dValue);
                        if (ret.length == 4) {
                            calcFragment.plateInput.setText(ret[0]);
                            calcFragment.slopeInput.setText(ret[1]);
                            calcFragment.widenInput.setText(ret[2]);
                            calcFragment.vSlopeInput.setText(ret[3]);
                        } else {
                            // Any other length blanks all four, so section values from an earlier
                            // point never stay on screen.
                            calcFragment.plateInput.setText("");
                            calcFragment.slopeInput.setText("");
                            calcFragment.widenInput.setText("");
                            calcFragment.vSlopeInput.setText("");
                        }
                        // Saved after either branch, so the static texts always match what is
                        // shown, empty strings included.
                        SingleCalFragment.plateText = calcFragment.plateInput.getText().toString();
                        SingleCalFragment.slopeText = calcFragment.slopeInput.getText().toString();
                        SingleCalFragment.widenText = calcFragment.widenInput.getText().toString();
                        SingleCalFragment.vSlopeText = calcFragment.vSlopeInput.getText().toString();
                    }
                    if (type == 0 || type == 2) {
                        // resultH uses the mileage alone, while resultZ also uses the offset and
                        // subtracts the thickness. For example, getElevation 105.300 with
                        // thickness 0.2 gives resultZ 105.100.
                        SingleCalFragment.resultH = calcFragment.calculator.getCenterElevation(zhlc2);
                        SingleCalFragment.resultZ = calcFragment.calculator.getElevation(zhlc2,
                                calcFragment.dValue) - calcFragment.thicknessValue;
                        calcFragment.hInput.setText(Util.formatDouble(
                                SingleCalFragment.resultH, MainActivity.notNumberDigits));
                        SingleCalFragment.hText = calcFragment.hInput.getText().toString();
                        calcFragment.zInput.setText(Util.formatDouble(SingleCalFragment.resultZ,
                                MainActivity.notNumberDigits));
                        SingleCalFragment.zText = calcFragment.zInput.getText().toString();
                    }
                    // Type 3 runs clearInputs again; nothing was computed on that path.
                    if (type == 3) {
                        calcFragment.clearInputs();
                    }
                    break;
                case R.id.single_cal_btn_reset:
                    // Reset blanks every input and output view but leaves the static text fields
                    // as they are.
                    calcFragment.kInput.setText("");
                    calcFragment.dInput.setText("");
                    calcFragment.crossAngleInput.setText("");
                    calcFragment.thicknessInput.setText("");
                    calcFragment.dirAngleInput.setText("");
                    calcFragment.distanceInput.setText("");
                    calcFragment.hInput.setText("");
                    calcFragment.slantAngleInput.setText("");
                    calcFragment.zInput.setText("");
                    calcFragment.plateInput.setText("");
                    calcFragment.slopeInput.setText("");
                    calcFragment.widenInput.setText("");
                    calcFragment.vSlopeInput.setText("");
                    calcFragment.xInput.setText("");
                    calcFragment.yInput.setText("");
                    // Focus returns to the mileage field, and requestFocusDelayed is told whether
                    // kInput actually took focus.
                    calcFragment.kInput.setFocusable(true);
                    calcFragment.kInput.requestFocus();
                    calcFragment.requestFocusDelayed(calcFragment.kInput.isFocused());
                    break;
            }
            // The null check covers a window with no focused view. HIDE_NOT_ALWAYS leaves the
            // keyboard up if it was shown with SHOW_FORCED.
            if (calcFragment.getActivity().getCurrentFocus() != null) {// 关闭输入法
                ((InputMethodManager) calcFragment
                        .getActivity()
                        .getApplicationContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(calcFragment.getActivity()
                                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

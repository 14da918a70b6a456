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

    /**
     * The fragment whose inputs, result views and static saved fields this listener reads and
     * writes.
     */
    final SingleCalFragment calcFragment;

    SingleCalcClickListener(SingleCalFragment calFragment) {
        calcFragment = calFragment;
    }

    /**
     * Serves both the calculate and reset buttons. clearResults runs before the project check, so
     * even the empty-project path starts with cleared results.
     */
    public void onClick(View v) {
        calcFragment.clearResults();
        // With no lines in the project nothing is computed; the toast is the only outcome.
        if (MainActivity.project.getLines().isEmpty()) {
            Toast.makeText(calcFragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
        } else {
            calcFragment.calculator = new Calculator(MainActivity.road);
            // Defaults for each press are mileage 0, offset 0, crossing angle "90" and thickness
            // 0. A blank field keeps its default.
            double zhlc2 = 0;
            calcFragment.mileage = 0;
            calcFragment.offset = 0.0;
            SingleCalFragment.savedCrossAngle = "90";
            calcFragment.thickness = 0;

            // Only non-blank fields are parsed. Non-numeric offset or thickness text throws
            // NumberFormatException, which is not caught in this handler.
            if (!"".equals(calcFragment.kInput.getText().toString().trim())) {
                SingleCalFragment.savedMileage = calcFragment.kInput.getText().toString();
                calcFragment.mileage = calcFragment.calculator.parseMileage(SingleCalFragment.savedMileage);
            }
            if (!"".equals(calcFragment.offsetInput.getText().toString().trim())) {
                // Parsing comes before saving, so text that fails to parse never replaces
                // savedOffset.
                calcFragment.offset = Double.parseDouble(calcFragment.offsetInput.getText().toString());
                SingleCalFragment.savedOffset = calcFragment.offsetInput.getText().toString();
            }
            if (!"".equals(calcFragment.crossAngleInput.getText().toString().trim())) {
                // The crossing angle stays text here and is converted with dmsToRadians only when
                // a position is computed.
                SingleCalFragment.savedCrossAngle = calcFragment.crossAngleInput.getText().toString();
            }
            if (!"".equals(calcFragment.thicknessInput.getText().toString().trim())) {
                calcFragment.thickness = Double.parseDouble(calcFragment.thicknessInput.getText().toString());
                SingleCalFragment.savedThickness = calcFragment.thicknessInput.getText().toString();
            }
            switch (v.getId()) {
                case R.id.single_cal_btn_cal:
                    // The type chooses the outputs. 0 or 1 computes the plane position and 0 or 2
                    // computes elevations, so 0 does both. 3 clears everything again.
                    int type = calcFragment.getCalcMode(calcFragment.mileage);
                    // zhlc2 is parsed from savedMileage, which keeps its last non-blank value. It
                    // is zero only while savedMileage itself is empty.
                    if ("".equals(SingleCalFragment.savedMileage)) {
                        zhlc2 = 0;
                    } else {
                        zhlc2 = calcFragment.calculator.parseMileage(SingleCalFragment.savedMileage);
                    }
                    if (type == 0 || type == 1) {
                        double alpha = Util.dmsToRadians(SingleCalFragment.savedCrossAngle);
                        CurveResult result = calcFragment.calculator.computePoint(zhlc2, calcFragment.offset,
                                alpha);
                        SingleCalFragment.resultX = result.getX();
                        SingleCalFragment.resultY = result.getY();
                        SingleCalFragment.resultAzimuth = result.getAzimuth();

                        // Each saved string is read back from its view after formatting, so it
                        // holds the rounded display text. The raw doubles stay in resultX, resultY
                        // and resultAzimuth.
                        calcFragment.xText.setText(Util.formatDouble(result.getX(),
                                MainActivity.decimalPlaces));
                        SingleCalFragment.savedX = calcFragment.xText.getText().toString();
                        calcFragment.yText.setText(Util.formatDouble(result.getY(),
                                MainActivity.decimalPlaces));
                        SingleCalFragment.savedY = calcFragment.yText.getText().toString();
                        calcFragment.azimuthText.setText(Util.toDmsString(result.getAzimuth(),
                                MainActivity.angleDecimalPlaces));
                        SingleCalFragment.savedAzimuth = calcFragment.azimuthText.getText().toString();
                        // MainActivity.station is dereferenced here, so a station must be set
                        // before position results are computed.
                        calcFragment.distanceText.setText(Util.formatDouble(MainActivity.station.distanceTo(new Point3D(
                                result.getX(), result.getY())), MainActivity.decimalPlaces));
                        SingleCalFragment.savedDistance = calcFragment.distanceText.getText().toString();
                        calcFragment.bearingText
                                .setText(Util.toDmsString(MainActivity.station.bearingTo(new Point3D(result
                                        .getX(), result.getY())), MainActivity.angleDecimalPlaces));
                        SingleCalFragment.savedBearing = calcFragment.bearingText.getText().toString();

                        String[] ret = calcFragment.calculator.getSectionInfo(zhlc2,
                                calcFragment.offset);
                        // The four info rows are filled only when exactly four strings come back.
                        // Any other length blanks all four so that no stale text remains.
                        if (ret.length == 4) {
                            calcFragment.firstInfoText.setText(ret[0]);
                            calcFragment.secondInfoText.setText(ret[1]);
                            calcFragment.thirdInfoText.setText(ret[2]);
                            calcFragment.fourthInfoText.setText(ret[3]);
                        } else {
                            calcFragment.firstInfoText.setText("");
                            calcFragment.secondInfoText.setText("");
                            calcFragment.thirdInfoText.setText("");
                            calcFragment.fourthInfoText.setText("");
                        }
                        SingleCalFragment.savedFirstInfo = calcFragment.firstInfoText.getText().toString();
                        SingleCalFragment.savedSecondInfo = calcFragment.secondInfoText.getText().toString();
                        SingleCalFragment.savedThirdInfo = calcFragment.thirdInfoText.getText().toString();
                        SingleCalFragment.savedFourthInfo = calcFragment.fourthInfoText.getText().toString();
                    }
                    if (type == 0 || type == 2) {
                        SingleCalFragment.resultDesignElevation = calcFragment.calculator.getDesignElevation(zhlc2);
                        // The elevation at the offset is reduced by the layer thickness, e.g.
                        // 102.350 with thickness 0.200 gives 102.150. The design elevation is not
                        // reduced.
                        SingleCalFragment.resultElevation = calcFragment.calculator.getElevation(zhlc2,
                                calcFragment.offset) - calcFragment.thickness;
                        calcFragment.designElevationText.setText(Util.formatDouble(
                                SingleCalFragment.resultDesignElevation, MainActivity.decimalPlaces));
                        SingleCalFragment.savedDesignElevation = calcFragment.designElevationText.getText().toString();
                        calcFragment.elevationText.setText(Util.formatDouble(SingleCalFragment.resultElevation,
                                MainActivity.decimalPlaces));
                        SingleCalFragment.savedElevation = calcFragment.elevationText.getText().toString();
                    }
                    if (type == 3) {
                        calcFragment.clearResults();
                    }
                    break;
                case R.id.single_cal_btn_reset:
                    // Reset empties inputs and result views but leaves the static saved fields
                    // untouched.
                    calcFragment.kInput.setText("");
                    calcFragment.offsetInput.setText("");
                    calcFragment.crossAngleInput.setText("");
                    calcFragment.thicknessInput.setText("");
                    calcFragment.bearingText.setText("");
                    calcFragment.distanceText.setText("");
                    calcFragment.designElevationText.setText("");
                    calcFragment.azimuthText.setText("");
                    calcFragment.elevationText.setText("");
                    calcFragment.firstInfoText.setText("");
                    calcFragment.secondInfoText.setText("");
                    calcFragment.thirdInfoText.setText("");
                    calcFragment.fourthInfoText.setText("");
                    calcFragment.xText.setText("");
                    calcFragment.yText.setText("");
                    // The keyboard is asked for only if the mileage field actually took focus.
                    calcFragment.kInput.setFocusable(true);
                    calcFragment.kInput.requestFocus();
                    calcFragment.showKeyboard(calcFragment.kInput.isFocused());
                    break;
            }
            // Runs after either button, hiding the keyboard for whichever view holds focus.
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

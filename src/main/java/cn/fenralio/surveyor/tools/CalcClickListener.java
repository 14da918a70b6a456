/*
 * Handles the calculate and reset buttons of StructureCalFragment. Each click needs a non-empty
 * MainActivity.project.getLabel(), builds a fresh Calculator on MainActivity.road, and reads the
 * station, the four distances and the crossing angle into fragment fields and static saved
 * strings. A calculate click whose station passes fragment.checkRange takes the centre-line point
 * and azimuth there, puts left and right base points on the crossing line, and moves each by the
 * fore and back distances to get four corners, using the rule radioButton1 selects. The corners go
 * to static result doubles, the output fields and saved strings, while reset blanks the fields and
 * saved strings. Both paths end by hiding the soft keyboard.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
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
 * Holds only the fragment it serves; every input and output is read from or written to that
 * fragment's views and fields, or to static fields of StructureCalFragment that all instances
 * share.
 */
class CalcClickListener implements View.OnClickListener {

    final StructureCalFragment fragment;

    CalcClickListener(StructureCalFragment structureCalFragment) {
        this.fragment = structureCalFragment;
    }

    /**
     * The empty-road check and the input parsing run for every click, so the check can also block
     * a reset click.
     */
    public void onClick(View view) {
        // 项目线路为空，不进行计算
        if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new Calculator is made on every click, so a change to MainActivity.road takes effect
        // on the next press; it is stored on the fragment, where parseStation and computePoint
        // below reach it.
        fragment.calculator = new Calculator(MainActivity.road);

        // All five numbers are zeroed and the angle text set to "90" before parsing, so a blank
        // field counts as 0, a blank angle as "90", and nothing carries over from the previous
        // click.
        fragment.mileage = 0d;
        fragment.leftDistance = 0d;
        fragment.rightDistance = 0d;
        fragment.foreDistance = 0d;
        fragment.backDistance = 0d;
        StructureCalFragment.savedJiajiao = "90";

        // Fields are read in a fixed order: station, left, right, fore, back. If one fails to
        // parse, the ones after it stay at the zeros set above, while the ones before it already
        // hold their new values.
        try {
        // Emptiness is tested on trimmed text, so a field holding only spaces is skipped like an
        // empty one.
        if (!"".equals(fragment.etK.getText().toString().trim())) {
            // savedK is stored before parseStation runs, unlike the distances below, whose saved
            // strings are written only after Double.parseDouble succeeds.
            StructureCalFragment.savedK = fragment.etK.getText().toString();
            fragment.mileage = fragment.calculator.parseStation(StructureCalFragment.savedK);
        }
        if (!"".equals(fragment.etLeftD.getText().toString().trim())) {
            // Text that is not a number, such as "-" alone, throws NumberFormatException here; a
            // calculate click then ends before any result is written.
            fragment.leftDistance = Double.parseDouble(fragment.etLeftD.getText()
                    .toString());
            StructureCalFragment.savedLeftD = fragment.etLeftD.getText()
                    .toString();
        }
        if (!"".equals(fragment.etRightD.getText().toString().trim())) {
            fragment.rightDistance = Double.parseDouble(fragment.etRightD.getText().toString());
            StructureCalFragment.savedRightD = fragment.etRightD.getText().toString();
        }
        if (!"".equals(fragment.etForeD.getText().toString().trim())) {
            fragment.foreDistance = Double.parseDouble(fragment.etForeD.getText().toString());
            StructureCalFragment.savedForeD = fragment.etForeD.getText().toString();
        }
        if (!"".equals(fragment.etBackD.getText().toString().trim())) {
            fragment.backDistance = Double.parseDouble(fragment.etBackD.getText().toString());
            StructureCalFragment.savedBackD = fragment.etBackD.getText().toString();
        }
        } catch (NumberFormatException e) {
            // For the reset button a parse error is ignored and the click falls through to the
            // reset case, so bad input does not block clearing the form. For any other button the
            // method returns here, which also skips hiding the keyboard at the end.
            if (view.getId() != R.id.structure_cal_btn_reset) {
                Toast.makeText(fragment.getActivity(), "输入数据格式有误", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The angle is kept only as text here; Util.dmsToRadians converts it later, and only on
        // the calculate path.
        if (!"".equals(fragment.etJiajiao.getText().toString().trim())) {
            StructureCalFragment.savedJiajiao = fragment.etJiajiao.getText().toString();
        }

        // Only the two button ids do anything; any other view still has its inputs parsed and
        // saved above, and then only the keyboard is hidden.
        switch (view.getId()) {
            case R.id.structure_cal_btn_cal:
                // Worked case with azimuth 0 and an angle of 90 degrees (PI/2): the right base
                // point lies at angle PI/2, rightDistance along +Y from the centre, and the left
                // one at 3PI/2, along -Y. Both rules then move fore corners along +X and back
                // corners along -X by the plain fore and back distances, so the two branches agree
                // at 90 degrees and differ only at other angles. When checkRange fails, nothing
                // here runs and the output fields keep their old text.
                if (fragment.checkRange(fragment.mileage)) {
                    // 计算垂直间距
                    if (fragment.radioButton1.isChecked()) {
                        // 交角
                        double jiajiao = Util.dmsToRadians(StructureCalFragment.savedJiajiao);
                        // k处线路中心点坐标
                        CurveResult center = fragment.calculator.computePoint(fragment.mileage, 0, Math.PI / 2);
                        // 左侧
                        double roadAngle = center.getAzimuth() + jiajiao + Math.PI;
                        // 右侧
                        double roadAngle2 = center.getAzimuth() + jiajiao;
                        //原始定位坐标点
                        Point3D leftPoint = new Point3D(center.getX() + fragment.leftDistance
                                * Math.cos(roadAngle), center.getY()
                                + fragment.leftDistance * Math.sin(roadAngle));
                        // The two base points lie on one line through the centre at angle
                        // center.getAzimuth() + jiajiao, the left one on the opposite side (plus PI);
                        // leftDistance and rightDistance are the distances along it.
                        Point3D rightPoint = new Point3D(center.getX() + fragment.rightDistance
                                * Math.cos(roadAngle2), center.getY()
                                + fragment.rightDistance * Math.sin(roadAngle2));
                        // 左前处的向量
                        Point3D left_fore = new Point3D(
                                leftPoint.getX()
                                        + fragment.foreDistance
                                        / Math.sin(jiajiao)
                                        * Math.cos(center.getAzimuth()),
                                leftPoint.getY() + fragment.foreDistance / Math.sin(jiajiao)
                                * Math.sin(center.getAzimuth()));
                        // 右前
                        Point3D right_fore = new Point3D(
                                rightPoint.getX()
                                        + fragment.foreDistance
                                        / Math.sin(jiajiao)
                                        * Math.cos(center.getAzimuth()),
                                rightPoint.getY() + fragment.foreDistance / Math.sin(jiajiao)
                                * Math.sin(center.getAzimuth()));
                        // 左后
                        Point3D left_back = new Point3D(
                                leftPoint.getX()
                                        + fragment.backDistance
                                        / Math.sin(jiajiao)
                                        * Math.cos(center.getAzimuth() + Math.PI),
                                leftPoint.getY() + fragment.backDistance / Math.sin(jiajiao)
                                * Math.sin(center.getAzimuth() + Math.PI));
                        // 右后
                        Point3D right_back = new Point3D(
                                rightPoint.getX()
                                        + fragment.backDistance
                                        / Math.sin(jiajiao)
                                        * Math.cos(center.getAzimuth() + Math.PI),
                                rightPoint.getY()
                                        + fragment.backDistance
                                        / Math.sin(jiajiao)
                                        * Math.sin(center.getAzimuth() + Math.PI));

                        // Each corner goes through the same three writes. The full-precision
                        // coordinates go into static result fields, which CopyClickListener puts
                        // on the clipboard. The text, rounded by Util.formatDouble with
                        // MainActivity.notNumberDigits, goes into the output view, and that shown
                        // text goes into a static saved string.
                        StructureCalFragment.resultLeftForeX = left_fore.getX();
                        StructureCalFragment.resultLeftForeY = left_fore.getY();

                        fragment.etLeftForeX.setText(Util.formatDouble(
                                left_fore.getX(), MainActivity.notNumberDigits));
                        // Read back from the view just set, so the saved string is the rounded
                        // display text, not the raw double.
                        StructureCalFragment.savedLeftForeX = fragment.etLeftForeX.getText()
                                .toString();
                        fragment.etLeftForeY.setText(Util.formatDouble(
                                left_fore.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftForeY = fragment.etLeftForeY.getText()
                                .toString();

                        StructureCalFragment.resultRightForeX = right_fore.getX();
                        StructureCalFragment.resultRightForeY = right_fore.getY();

                        fragment.etRightForeX.setText(Util.formatDouble(
                                right_fore.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightForeX = fragment.etRightForeX.getText()
                                .toString();
                        fragment.etRightForeY.setText(Util.formatDouble(
                                right_fore.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightForeY = fragment.etRightForeY.getText()
                                .toString();

                        StructureCalFragment.resultLeftBackX = left_back.getX();
                        StructureCalFragment.resultLeftBackY = left_back.getY();

                        fragment.etLeftBackX.setText(Util.formatDouble(
                                left_back.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftBackX = fragment.etLeftBackX.getText()
                                .toString();
                        fragment.etLeftBackY.setText(Util.formatDouble(
                                left_back.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftBackY = fragment.etLeftBackY.getText()
                                .toString();

                        StructureCalFragment.resultRightBackX = right_back.getX();
                        StructureCalFragment.resultRightBackY = right_back.getY();

                        fragment.etRightBackX.setText(Util.formatDouble(
                                right_back.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightBackX = fragment.etRightBackX
                                .getText().toString();
                        fragment.etRightBackY.setText(Util.formatDouble(
                                right_back.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightBackY = fragment.etRightBackY
                                .getText().toString();
                    } else {// 计算水平偏距
                        // 交角
                        double jiajiao = Util.dmsToRadians(StructureCalFragment.savedJiajiao);
                        // k处线路中心点坐标
                        CurveResult center = fragment.calculator.computePoint(fragment.mileage, 0, Math.PI / 2);
                        // 左侧
                        double curvAngle = center.getAzimuth() + jiajiao + Math.PI;
                        // 右侧
                        double curvAngle2 = center.getAzimuth() + jiajiao;
                        //原始定位坐标点
                        Point3D leftPoint = new Point3D(center.getX() + fragment.leftDistance
                                * Math.cos(curvAngle), center.getY()
                                + fragment.leftDistance * Math.sin(curvAngle));
                        // The base points are built exactly as in the branch above; the rules
                        // differ only in how the corners move out from them. With azimuth 0, an
                        // angle of 60 degrees and a fore distance of 2, fore corners here move at
                        // -30 degrees by exactly 2, whereas the branch above moves them 2 / sin
                        // 60, about 2.31, along azimuth 0.
                        Point3D rightPoint = new Point3D(center.getX() + fragment.rightDistance
                                * Math.cos(curvAngle2), center.getY()
                                + fragment.rightDistance * Math.sin(curvAngle2));
                        // 左前处的向量
                        Point3D left_fore = new Point3D(leftPoint.getX() + fragment.foreDistance
                                * Math.cos(center.getAzimuth() + jiajiao
                                - Math.PI / 2), leftPoint.getY()
                                + fragment.foreDistance
                                * Math.sin(center.getAzimuth() + jiajiao
                                - Math.PI / 2));
                        // 右前
                        Point3D right_fore = new Point3D(rightPoint.getX() + fragment.foreDistance
                                * Math.cos(center.getAzimuth() + jiajiao
                                - Math.PI / 2), rightPoint.getY()
                                + fragment.foreDistance
                                * Math.sin(center.getAzimuth() + jiajiao
                                - Math.PI / 2));
                        // 左后
                        Point3D left_back = new Point3D(leftPoint.getX() + fragment.backDistance
                                * Math.cos(center.getAzimuth() + jiajiao
                                + Math.PI / 2), leftPoint.getY()
                                + fragment.backDistance
                                * Math.sin(center.getAzimuth() + jiajiao
                                + Math.PI / 2));
                        // 右后
                        Point3D right_back = new Point3D(rightPoint.getX() + fragment.backDistance
                                * Math.cos(center.getAzimuth() + jiajiao
                                + Math.PI / 2), rightPoint.getY()
                                + fragment.backDistance
                                * Math.sin(center.getAzimuth() + jiajiao
                                + Math.PI / 2));

                        // Here fore points move at center.getAzimuth() + jiajiao - PI/2 and back points at
                        // + PI/2, so both are square to the cross line and need no 1/sin scaling.
                        // In the branch above they move along center.getAzimuth() and are scaled by
                        // 1/sin(jiajiao): at 90 degrees sin is 1 and a distance of 2 stays 2, at
                        // 30 degrees sin is 0.5 and it becomes 4. An angle of 0 makes sin 0 and
                        // gives infinite coordinates.
                        StructureCalFragment.resultLeftForeX = left_fore.getX();
                        StructureCalFragment.resultLeftForeY = left_fore.getY();

                        // These writes mirror the branch above field for field, so a change to one
                        // output path needs the same change here.
                        fragment.etLeftForeX.setText(Util.formatDouble(
                                left_fore.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftForeX = fragment.etLeftForeX.getText()
                                .toString();
                        fragment.etLeftForeY.setText(Util.formatDouble(
                                left_fore.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftForeY = fragment.etLeftForeY.getText()
                                .toString();

                        StructureCalFragment.resultRightForeX = right_fore.getX();
                        StructureCalFragment.resultRightForeY = right_fore.getY();

                        fragment.etRightForeX.setText(Util.formatDouble(
                                right_fore.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightForeX = fragment.etRightForeX.getText()
                                .toString();
                        fragment.etRightForeY.setText(Util.formatDouble(
                                right_fore.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightForeY = fragment.etRightForeY.getText()
                                .toString();

                        StructureCalFragment.resultLeftBackX = left_back.getX();
                        StructureCalFragment.resultLeftBackY = left_back.getY();

                        fragment.etLeftBackX.setText(Util.formatDouble(
                                left_back.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftBackX = fragment.etLeftBackX.getText()
                                .toString();
                        fragment.etLeftBackY.setText(Util.formatDouble(
                                left_back.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedLeftBackY = fragment.etLeftBackY.getText()
                                .toString();

                        StructureCalFragment.resultRightBackX = right_back.getX();
                        StructureCalFragment.resultRightBackY = right_back.getY();

                        fragment.etRightBackX.setText(Util.formatDouble(
                                right_back.getX(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightBackX = fragment.etRightBackX
                                .getText().toString();
                        fragment.etRightBackY.setText(Util.formatDouble(
                                right_back.getY(), MainActivity.notNumberDigits));
                        StructureCalFragment.savedRightBackY = fragment.etRightBackY
                                .getText().toString();
                    }
                }
                break;
            // Reset blanks all six inputs, the eight outputs and their saved strings. savedJiajiao
            // is not blanked, so it keeps the value set above in this click ("90" or the typed
            // angle). The static result doubles are left untouched, so the copy buttons still copy
            // the last computed corners.
            case R.id.structure_cal_btn_reset:
                fragment.etK.setText("");
                fragment.etLeftD.setText("");
                fragment.etRightD.setText("");
                fragment.etForeD.setText("");
                fragment.etBackD.setText("");
                fragment.etJiajiao.setText("");
                fragment.etLeftForeX.setText("");
                fragment.etLeftForeY.setText("");
                fragment.etRightForeX.setText("");
                fragment.etRightForeY.setText("");
                fragment.etLeftBackX.setText("");
                fragment.etLeftBackY.setText("");
                fragment.etRightBackX.setText("");
                fragment.etRightBackY.setText("");
                StructureCalFragment.savedK = "";
                StructureCalFragment.savedLeftD = "";
                StructureCalFragment.savedRightD = "";
                StructureCalFragment.savedForeD = "";
                StructureCalFragment.savedBackD = "";
                StructureCalFragment.savedLeftForeX = "";
                StructureCalFragment.savedLeftForeY = "";
                StructureCalFragment.savedRightForeX = "";
                StructureCalFragment.savedRightForeY = "";
                StructureCalFragment.savedLeftBackX = "";
                StructureCalFragment.savedLeftBackY = "";
                StructureCalFragment.savedRightBackX = "";
                StructureCalFragment.savedRightBackY = "";
                // Focus goes back to the station field, and whether it actually took focus decides
                // the flag passed to postToggleInput.
                fragment.etK.setFocusable(true);
                fragment.etK.requestFocus();
                fragment.postToggleInput(fragment.etK.isFocused());
                break;
            default:
                break;
        }
        // Runs after either button and after a failed checkRange. It is skipped when the activity
        // has no focused view, since getCurrentFocus then returns null.
        if (fragment.getActivity().getCurrentFocus() != null)
            ((InputMethodManager) fragment.getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(fragment.getActivity()
                                    .getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
    }

}

/*
 * Handles the calculate, next-point and previous-point buttons of a K2xyzFragment. Each click
 * first reads the owner's input fields into its numeric fields and into K2xyzFragment statics,
 * then builds a fresh Calculator over MainActivity.road. Depending on the code validateCurve
 * returns for the station text, it then does one of three things: it fills the plane outputs (x,
 * y, tangent azimuth, and distance and direction from MainActivity.station), it fills the height
 * outputs (centre elevation, bottom elevation, cut or fill), or it blanks them. Every result is
 * written both to an EditText and to a static field, so the statics carry state between clicks and
 * into CopyButtonListener. The soft keyboard is hidden when a click ends without a parse error.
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

class CalcButtonListener implements View.OnClickListener {

    /**
     * The fragment whose EditTexts, numeric fields and curveCalculator this listener reads and
     * overwrites on every click.
     */
    final K2xyzFragment owner;
     
    CalcButtonListener(K2xyzFragment k2xyzfragment) {
        super();
        owner = k2xyzfragment;
    }

    @Override
    public void onClick(View v) {
        // clearInputs runs before any check, so it runs even when the project has no routes and
        // the click stops at the toast below.
        owner.clearInputs();
        // With no routes in the project, nothing is parsed or computed and the keyboard is left as
        // it is.
        if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(owner.getActivity(), "项目线路为空，请新建线路",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A new Calculator is built from MainActivity.road on every click and kept on owner,
            // where every switch branch below uses it.
            owner.curveCalculator = new Calculator(MainActivity.road);

            // These are the values used when a field is empty: 0 for offset, increment, thickness
            // and elevation, and 90 for the angle. The matching static texts other than
            // jiajiaoText are not reset, so an empty field keeps its earlier saved text while its
            // number becomes 0.
            owner.dParam = 0;
            owner.incrementParam = 0;
            owner.jiajiaoAngle = 90;
            // jiajiaoText is reset too, because the computePoint calls convert this text and not
            // jiajiaoAngle; an empty angle field therefore means 90 in both places.
            K2xyzFragment.jiajiaoText = "90";
            owner.hParam = 0;
            owner.zParam = 0;

            // An empty station field keeps the previous kValue, so all three buttons work from the
            // last station entered or stepped to.
            if (!"".equals(owner.kEdit.getText().toString().trim())) {
                K2xyzFragment.kValue = owner.kEdit.getText().toString();
            }
            // The emptiness check trims, and parseDouble also ignores surrounding whitespace. Text
            // that is not a number, in this field or the fields below, shows a message and ends
            // the click.
            try {
            if (!"".equals(owner.dEdit.getText().toString().trim())) {
                owner.dParam = Double.parseDouble(owner.dEdit.getText()
                        .toString());
                // Fields are parsed in the order offset, increment, angle, thickness, elevation. A
                // failure stops at that field, so earlier fields have their texts stored and later
                // ones are untouched.
                K2xyzFragment.dValue = owner.dEdit.getText().toString();
            }
            if (!"".equals(owner.incrementEdit.getText().toString().trim())) {
                owner.incrementParam = Double.parseDouble(owner.incrementEdit.getText()
                        .toString());
                K2xyzFragment.incrementText = owner.incrementEdit.getText()
                        .toString();
            }
            // jiajiaoAngle is the plain numeric value and is used only for the != 90 test. The
            // angle passed to computePoint comes from the text through Util.dmsToRadians.
            if (!"".equals(owner.jiajiaoEdit.getText().toString().trim())) {
                owner.jiajiaoAngle = Double.parseDouble(owner.jiajiaoEdit.getText()
                        .toString());
                K2xyzFragment.jiajiaoText = owner.jiajiaoEdit.getText()
                        .toString();
            }
            if (!"".equals(owner.thicknessEdit.getText().toString().trim())) {
                owner.hParam = Double.parseDouble(owner.thicknessEdit.getText()
                        .toString());
                K2xyzFragment.thicknessText = owner.thicknessEdit.getText()
                        .toString();
            }
            if (!"".equals(owner.zEdit.getText().toString().trim())) {
                owner.zParam = Double.parseDouble(owner.zEdit.getText()
                        .toString());
                K2xyzFragment.zText = owner.zEdit.getText().toString();
            }

            // Check result: 0 fills plane and height, 1 plane only, 2 height only, 3 clears the results
            CurveResult curveResult = null;
            switch (v.getId()) {
            case R.id.k2xyz_btn_cal:
                // validateCurve judges the station text and returns the code listed above; any
                // code other than 0 to 3 leaves every output as it was.
                int p0 = owner.validateCurve(K2xyzFragment.kValue);
                if (p0 == 0 || p0 == 1) {
                    double angle = Util.dmsToRadians(K2xyzFragment.jiajiaoText);
                    curveResult = owner.curveCalculator.computePoint(
                            owner.curveCalculator.parseStation(K2xyzFragment.kValue),
                            owner.dParam, angle);
                    // The unrounded results are kept in statics for CopyButtonListener, while the
                    // boxes below show them rounded to notNumberDigits.
                    K2xyzFragment.pointX = curveResult.getX();
                    K2xyzFragment.pointY = curveResult.getY();
                    K2xyzFragment.pointAngle = curveResult.getAzimuth();
                    owner.xEdit.setText(Util.formatDouble(curveResult.getX(),
                            MainActivity.notNumberDigits));
                    // Each static text is read back from its EditText after setText, so it holds
                    // exactly the displayed string.
                    K2xyzFragment.xText = owner.xEdit.getText().toString();
                    owner.yEdit.setText(Util.formatDouble(curveResult.getY(),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.yText = owner.yEdit.getText().toString();
                    owner.qiexianAngleEdit.setText(Util.toDmsString(
                            curveResult.getAzimuth(), MainActivity.angleUnit));
                    K2xyzFragment.qiexianAngleText = owner.qiexianAngleEdit
                            .getText().toString();
                    // Distance and direction are measured in plan from MainActivity.station to the
                    // computed point; the point is built from x and y only.
                    owner.distanceEdit.setText(Util.formatDouble(
                            MainActivity.station.distance2D(new Point3D(curveResult.getX(), curveResult.getY())),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.distanceText = owner.distanceEdit.getText()
                            .toString();
                    owner.dirAngleEdit.setText(Util.toDmsString(
                            MainActivity.station.azimuthTo(new Point3D(curveResult.getX(),
                                    curveResult.getY())), MainActivity.angleUnit));
                    K2xyzFragment.dirAngleText = owner.dirAngleEdit.getText()
                            .toString();
                }
                if (p0 == 0 || p0 == 2) {
                    // baseHeight is taken at the station with no offset, and bottomHeight at the
                    // same station with dParam; only bottomHeight enters the bottom and cut/fill
                    // values.
                    K2xyzFragment.baseHeight = owner.curveCalculator
                            .getCenterElevation(owner.curveCalculator.parseStation(K2xyzFragment.kValue));
                    double bottomHeight = owner.curveCalculator.getElevation(
                            owner.curveCalculator.parseStation(K2xyzFragment.kValue),
                            owner.dParam);
                    // The shown bottom is bottomHeight minus the thickness. For example, 100.50
                    // and 0.30 show 100.20 at two digits.
                    owner.bottomHEdit.setText(Util.formatDouble(bottomHeight
                            - owner.hParam, MainActivity.notNumberDigits));
                    K2xyzFragment.bottomHText = owner.bottomHEdit.getText()
                            .toString();
                    // hEdit shows the centre elevation baseHeight, not bottomHeight.
                    owner.hEdit.setText(Util.formatDouble(K2xyzFragment.baseHeight,
                            MainActivity.notNumberDigits));
                    K2xyzFragment.hText = owner.hEdit.getText().toString();
                    // The test reads the zEdit text, so an empty elevation field blanks the
                    // cut/fill box instead of comparing against the default 0.
                    if (!"".equals(owner.zEdit.getText().toString().trim())) {
                        // The sign of zParam - (bottomHeight - hParam) picks the label: positive
                        // gives 下挖 with that difference, otherwise 上填 with its negation. With
                        // bottom 100.50 and thickness 0.30, z 100.50 gives 0.30 and 下挖, while z
                        // 100.00 gives -0.20 and 上填 0.20. A difference of exactly 0 falls on the
                        // 上填 side.
                        String upDownTextStr = (owner.zParam - bottomHeight + owner.hParam > 0) ? "下挖 "
                                + Util.formatDouble(
                                        owner.zParam - bottomHeight
                                                + owner.hParam,
                                        MainActivity.notNumberDigits) + " m"
                                : "上填 "
                                        + Util.formatDouble(
                                                bottomHeight - owner.hParam
                                                        - owner.zParam,
                                                MainActivity.notNumberDigits)
                                        + " m";
                        owner.upDownEdit.setText(upDownTextStr);
                        K2xyzFragment.upDownText = owner.upDownEdit.getText()
                                .toString();
                    } else {
                        owner.upDownEdit.setText("");
                    }
                    // Any parsed angle other than exactly 90 blanks the bottom, thickness,
                    // elevation and cut/fill boxes after they were filled. The test is numeric, so
                    // text such as 90.0 still counts as 90.
                    if (owner.jiajiaoAngle != 90) {
                        owner.bottomHEdit.setText("");
                        owner.thicknessEdit.setText("");
                        owner.zEdit.setText("");
                        owner.upDownEdit.setText("");
                    }
                }
                // Code 3 blanks all eight output boxes and their static texts.
                if (p0 == 3) {
                    owner.xEdit.setText("");
                    owner.yEdit.setText("");
                    owner.bottomHEdit.setText("");
                    owner.hEdit.setText("");
                    owner.upDownEdit.setText("");
                    owner.dirAngleEdit.setText("");
                    owner.distanceEdit.setText("");
                    owner.qiexianAngleEdit.setText("");
                    K2xyzFragment.xText = "";
                    K2xyzFragment.yText = "";
                    K2xyzFragment.hText = "";
                    K2xyzFragment.bottomHText = "";
                    K2xyzFragment.upDownText = "";
                    K2xyzFragment.qiexianAngleText = "";
                    K2xyzFragment.dirAngleText = "";
                    K2xyzFragment.distanceText = "";
                }
                break;
            case R.id.k2xyz_btn_nextpoint:
                // The step starts from the parsed current kValue and adds incrementParam: with
                // parseStation giving 1200.0 and an increment of 20, k2nvalue is 1220.0. An empty
                // increment field makes the step 0, so the same station is recomputed.
                double k2nvalue = owner.curveCalculator.parseStation(K2xyzFragment.kValue)
                        + owner.incrementParam;
                // formatStation's output must parse as a plain number here. The round trip rounds
                // the shown stake to notNumberDigits, while the calculations below use the
                // unrounded k2nvalue.
                owner.kEdit.setText(Util.formatCoordinate(Double.parseDouble(Util.formatDouble(Double
                        .parseDouble(owner.curveCalculator
                                .formatStation(k2nvalue)), MainActivity.notNumberDigits))));
                // kValue now holds the rounded, reformatted text, so the next step starts from
                // that text rather than from k2nvalue.
                K2xyzFragment.kValue = owner.kEdit.getText().toString();
                // Validation runs on the new display text, while the plane and height steps below
                // take k2nvalue directly instead of reparsing it.
                int p1 = owner.validateCurve(K2xyzFragment.kValue);
                if (p1 == 0 || p1 == 1) {
                    double angle1 = Util.dmsToRadians(K2xyzFragment.jiajiaoText);
                    curveResult = owner.curveCalculator
                            .computePoint(k2nvalue,
                                    owner.dParam, angle1);
                    K2xyzFragment.pointX = curveResult.getX();
                    K2xyzFragment.pointY = curveResult.getY();
                    K2xyzFragment.pointAngle = curveResult.getAzimuth();
                    owner.xEdit.setText(Util.formatDouble(curveResult.getX(),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.xText = owner.xEdit.getText().toString();
                    owner.yEdit.setText(Util.formatDouble(curveResult.getY(),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.yText = owner.yEdit.getText().toString();
                    owner.qiexianAngleEdit.setText(Util.toDmsString(
                            curveResult.getAzimuth(), MainActivity.angleUnit));
                    K2xyzFragment.qiexianAngleText = owner.qiexianAngleEdit
                            .getText().toString();
                    owner.distanceEdit.setText(Util.formatDouble(
                            MainActivity.station.distance2D(new Point3D(curveResult.getX(), curveResult.getY())),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.distanceText = owner.distanceEdit.getText()
                            .toString();
                    owner.dirAngleEdit.setText(Util.toDmsString(
                            MainActivity.station.azimuthTo(new Point3D(curveResult.getX(),
                                    curveResult.getY())), MainActivity.angleUnit));
                    K2xyzFragment.dirAngleText = owner.dirAngleEdit.getText()
                            .toString();
                }
                // Same height and cut/fill rules as the calculate branch, evaluated at k2nvalue.
                if (p1 == 0 || p1 == 2) {
                    K2xyzFragment.baseHeight = owner.curveCalculator
                            .getCenterElevation(k2nvalue);
                    double bottomHeight = owner.curveCalculator.getElevation(
                            k2nvalue, owner.dParam);
                    owner.bottomHEdit.setText(Util.formatDouble(bottomHeight
                            - owner.hParam, MainActivity.notNumberDigits));
                    K2xyzFragment.bottomHText = owner.bottomHEdit.getText()
                            .toString();
                    owner.hEdit.setText(Util.formatDouble(K2xyzFragment.baseHeight,
                            MainActivity.notNumberDigits));
                    K2xyzFragment.hText = owner.hEdit.getText().toString();
                    if (!"".equals(owner.zEdit.getText().toString().trim())) {
                        String upDownTextStr = (owner.zParam - bottomHeight + owner.hParam > 0) ? "下挖 "
                                + Util.formatDouble(
                                        owner.zParam - bottomHeight
                                                + owner.hParam,
                                        MainActivity.notNumberDigits) + " m"
                                : "上填 "
                                        + Util.formatDouble(
                                                bottomHeight - owner.hParam
                                                        - owner.zParam,
                                                MainActivity.notNumberDigits)
                                        + " m";
                        owner.upDownEdit.setText(upDownTextStr);
                        K2xyzFragment.upDownText = owner.upDownEdit.getText()
                                .toString();
                    } else {
                        owner.upDownEdit.setText("");
                    }
                    if (owner.jiajiaoAngle != 90) {
                        owner.bottomHEdit.setText("");
                        owner.thicknessEdit.setText("");
                        owner.zEdit.setText("");
                        owner.upDownEdit.setText("");
                    }
                }
                if (p1 == 3) {
                    owner.xEdit.setText("");
                    owner.yEdit.setText("");
                    owner.bottomHEdit.setText("");
                    owner.hEdit.setText("");
                    owner.upDownEdit.setText("");
                    owner.dirAngleEdit.setText("");
                    owner.distanceEdit.setText("");
                    owner.qiexianAngleEdit.setText("");
                    K2xyzFragment.xText = "";
                    K2xyzFragment.yText = "";
                    K2xyzFragment.hText = "";
                    K2xyzFragment.bottomHText = "";
                    K2xyzFragment.upDownText = "";
                    K2xyzFragment.qiexianAngleText = "";
                    K2xyzFragment.dirAngleText = "";
                    K2xyzFragment.distanceText = "";
                }
                break;
            case R.id.k2xyz_btn_lastpoint:
                // Mirrors the next-point branch with the increment subtracted: 1200.0 and 20 give
                // 1180.0.
                double k2lvalue = owner.curveCalculator.parseStation(K2xyzFragment.kValue)
                        - owner.incrementParam;
                // Same display round trip as in the next-point branch, applied to k2lvalue.
                owner.kEdit.setText(Util.formatCoordinate(Double.parseDouble(Util.formatDouble(Double
                        .parseDouble(owner.curveCalculator.formatStation(k2lvalue)),
                        MainActivity.notNumberDigits))));
                K2xyzFragment.kValue = owner.kEdit.getText().toString();
                int p2 = owner.validateCurve(K2xyzFragment.kValue);
                if (p2 == 0 || p2 == 1) {
                    double angle2 = Util.dmsToRadians(K2xyzFragment.jiajiaoText);
                    curveResult = owner.curveCalculator
                            .computePoint(k2lvalue,
                                    owner.dParam, angle2);
                    K2xyzFragment.pointX = curveResult.getX();
                    K2xyzFragment.pointY = curveResult.getY();
                    K2xyzFragment.pointAngle = curveResult.getAzimuth();
                    owner.xEdit.setText(Util.formatDouble(curveResult.getX(),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.xText = owner.xEdit.getText().toString();
                    owner.yEdit.setText(Util.formatDouble(curveResult.getY(),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.yText = owner.yEdit.getText().toString();
                    owner.qiexianAngleEdit.setText(Util.toDmsString(
                            curveResult.getAzimuth(), MainActivity.angleUnit));
                    K2xyzFragment.qiexianAngleText = owner.qiexianAngleEdit
                            .getText().toString();
                    owner.distanceEdit.setText(Util.formatDouble(
                            MainActivity.station.distance2D(new Point3D(curveResult.getX(), curveResult.getY())),
                            MainActivity.notNumberDigits));
                    K2xyzFragment.distanceText = owner.distanceEdit.getText()
                            .toString();
                    owner.dirAngleEdit.setText(Util.toDmsString(
                            MainActivity.station.azimuthTo(new Point3D(curveResult.getX(),
                                    curveResult.getY())), MainActivity.angleUnit));
                    K2xyzFragment.dirAngleText = owner.dirAngleEdit.getText()
                            .toString();
                }
                if (p2 == 0 || p2 == 2) {
                    K2xyzFragment.baseHeight = owner.curveCalculator
                            .getCenterElevation(k2lvalue);
                    double bottomHeight = owner.curveCalculator.getElevation(
                            k2lvalue, owner.dParam);
                    owner.bottomHEdit.setText(Util.formatDouble(bottomHeight
                            - owner.hParam, MainActivity.notNumberDigits));
                    K2xyzFragment.bottomHText = owner.bottomHEdit.getText()
                            .toString();
                    owner.hEdit.setText(Util.formatDouble(K2xyzFragment.baseHeight,
                            MainActivity.notNumberDigits));
                    K2xyzFragment.hText = owner.hEdit.getText().toString();
                    if (!"".equals(owner.zEdit.getText().toString().trim())) {
                        String upDownTextStr = (owner.zParam - bottomHeight + owner.hParam > 0) ? "下挖 "
                                + Util.formatDouble(
                                        owner.zParam - bottomHeight
                                                + owner.hParam,
                                        MainActivity.notNumberDigits) + " m"
                                : "上填 "
                                        + Util.formatDouble(
                                                bottomHeight - owner.hParam
                                                        - owner.zParam,
                                                MainActivity.notNumberDigits)
                                        + " m";
                        owner.upDownEdit.setText(upDownTextStr);
                        K2xyzFragment.upDownText = owner.upDownEdit.getText()
                                .toString();
                    } else {
                        owner.upDownEdit.setText("");
                    }
                    if (owner.jiajiaoAngle != 90) {
                        owner.bottomHEdit.setText("");
                        owner.thicknessEdit.setText("");
                        owner.zEdit.setText("");
                        owner.upDownEdit.setText("");
                    }
                }
                if (p2 == 3) {
                    owner.xEdit.setText("");
                    owner.yEdit.setText("");
                    owner.bottomHEdit.setText("");
                    owner.hEdit.setText("");
                    owner.upDownEdit.setText("");
                    owner.dirAngleEdit.setText("");
                    owner.distanceEdit.setText("");
                    owner.qiexianAngleEdit.setText("");
                    K2xyzFragment.xText = "";
                    K2xyzFragment.yText = "";
                    K2xyzFragment.hText = "";
                    K2xyzFragment.bottomHText = "";
                    K2xyzFragment.upDownText = "";
                    K2xyzFragment.qiexianAngleText = "";
                    K2xyzFragment.dirAngleText = "";
                    K2xyzFragment.distanceText = "";
                }
                break;

            // Any other view id computes nothing, though the fields were still parsed and the
            // keyboard is still hidden.
            default:
                break;
            }
            } catch (NumberFormatException e) {
                // The return also skips the keyboard hiding below.
                Toast.makeText(owner.getActivity(), "输入的数值格式不正确",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The keyboard is hidden only when some view holds focus, since that view's window
            // token is needed.
            if (owner.getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) owner.getActivity()
                        .getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(owner.getActivity()
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

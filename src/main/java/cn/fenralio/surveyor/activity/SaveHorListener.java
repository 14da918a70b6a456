/*
 * Save handler for Add_Edit_HorActivity. It resets the activity's value fields, fills them from
 * the non-blank inputs, validates them, then writes one element into activity.chain through a
 * Calculator, either replacing the element at elementIndex or appending a new one. A failed check
 * shows a long toast and returns with the activity still open. Only a successful save sets
 * MainActivity.projectOpened and finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;

class SaveHorListener implements View.OnClickListener {

    final Add_Edit_HorActivity activity;

    SaveHorListener(Add_Edit_HorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Defaults are restored on every click so values from an earlier rejected attempt never
        // carry over. A blank field keeps its default: "0" for the stations and 0.0 for the
        // numbers.
        activity.beginK = "0";
        activity.endK = "0";
        activity.beginX = 0.0d;
        activity.beginY = 0.0d;
        activity.beginAngle = 0.0d;
        activity.defaultRadius = "0";
        activity.beginRadius = 0.0d;
        activity.endRadius = 0.0d;
        if (!"".equals(activity.beginKEdit.getText().toString().trim())) {
            activity.beginK = activity.beginKEdit.getText().toString();
        }
        if (!"".equals(activity.endKEdit.getText().toString().trim())) {
            activity.endK = activity.endKEdit.getText().toString();
        }
        try {
        if (!"".equals(activity.beginXEdit.getText().toString().trim())) {
            // Double.parseDouble throws NumberFormatException on non-numeric text; the catch
            // below shows an error toast instead.
            activity.beginX = Double.parseDouble(activity.beginXEdit.getText().toString());
        }
        if (!"".equals(activity.beginYEdit.getText().toString().trim())) {
            activity.beginY = Double.parseDouble(activity.beginYEdit.getText().toString());
        }
        if (!"".equals(activity.beginAngleEdit.getText().toString().trim())) {
            activity.beginAngle = Double.parseDouble(activity.beginAngleEdit.getText().toString());
            // The raw azimuth text is kept in defaultRadius because that string, not the parsed
            // double, is what Util.dmsToRadians receives when saving.
            activity.defaultRadius = activity.beginAngleEdit.getText().toString();
        }
        if (!"".equals(activity.beginRadiusEdit.getText().toString().trim())) {
            activity.beginRadius = Double.parseDouble(activity.beginRadiusEdit.getText().toString());
        }
        if (!"".equals(activity.endRadiusEdit.getText().toString().trim())) {
            activity.endRadius = Double.parseDouble(activity.endRadiusEdit.getText().toString());
        }
        // Leaving both stations blank makes both "0", which compare equal and are rejected.
        // parseStation runs inside the try, so a NumberFormatException from it also ends in the
        // format toast.
        if (activity.converter.parseStation(activity.beginK) >= activity.converter.parseStation(activity.endK)) {
            Toast.makeText(activity, "错误，起始里程必须小于结束里程", Toast.LENGTH_LONG).show();
            return;
        }
        } catch (NumberFormatException e) {
            Toast.makeText(activity, "错误，输入的数值格式不正确", Toast.LENGTH_LONG).show();
            return;
        }
        // The range is inclusive: 0 and 360 pass, and 360.5 fails.
        if (activity.beginAngle < 0.0d || activity.beginAngle > 360.0d) {
            Toast.makeText(activity, "错误，方位角超出范围", Toast.LENGTH_LONG).show();
            return;
        }
        // Both radii must bend to the same side
        if (activity.beginRadius * activity.endRadius < 0.0d) {
            Toast.makeText(activity, "错误，起始半径偏转方向与结束半径偏转方向不同", Toast.LENGTH_LONG).show();
            return;
        }
        Calculator calculator = new Calculator(activity.chain);
        // An existing index edits that element, otherwise a new one is appended
        if (activity.elementIndex < activity.chain.getValues().size()) {
            calculator.replaceElement(activity.elementIndex, calculator.parseStation(activity.beginK), calculator.parseStation(activity.endK), activity.beginX, activity.beginY, Util.dmsToRadians(activity.defaultRadius), activity.beginRadius, activity.endRadius);
            MainActivity.projectOpened = true;
        } else {
            calculator.addElement(calculator.parseStation(activity.beginK), calculator.parseStation(activity.endK), activity.beginX, activity.beginY, Util.dmsToRadians(activity.defaultRadius), activity.beginRadius, activity.endRadius);
            MainActivity.projectOpened = true;
        }
        activity.finish();
    }
}

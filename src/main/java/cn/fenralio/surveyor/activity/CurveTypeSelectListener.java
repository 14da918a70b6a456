/*
 * Spinner handler for Add_Edit_JDHorActivity that stores the chosen element type in typeName and
 * switches the form between two layouts. For the polyline or end-point type it hides every curve
 * input and the R1/R2 checkbox and shows an end-point hint. For any other type it brings back the
 * Ls1, Ls2 and R inputs and the checkbox, with a hint on how to enter those values. In the second
 * case the R1/R2 fields are left to the checkbox's own state.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;

class CurveTypeSelectListener implements AdapterView.OnItemSelectedListener {

    final Add_Edit_JDHorActivity activity;

    CurveTypeSelectListener(Add_Edit_JDHorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // position indexes typeNames directly, so the spinner must list the same array in the same
        // order. Only a change of type clears the R1/R2 box, not the first selection of a loaded element.
        boolean changed = !Add_Edit_JDHorActivity.typeNames[position].equals(activity.typeName);
        activity.typeName = Add_Edit_JDHorActivity.typeNames[position];
        // A polyline or end point has no curve parameters
        if (activity.typeName.equals("折线点或终点")) {
            // The R1/R2 fields are hidden here whatever the checkbox state, since the checkbox
            // itself is hidden as well.
            activity.ls1Edit.setVisibility(View.GONE);
            activity.ls2Edit.setVisibility(View.GONE);
            activity.rEdit.setVisibility(View.GONE);
            activity.ls1Label.setVisibility(View.GONE);
            activity.ls2Label.setVisibility(View.GONE);
            activity.rLabel.setVisibility(View.GONE);
            activity.guideText.setText("提示：终点必须在最后一个交点的HZ点或HZ点后的直线上");
            activity.checkBox.setVisibility(View.GONE);
            activity.r1Label.setVisibility(View.GONE);
            activity.r2Label.setVisibility(View.GONE);
            activity.r1Edit.setVisibility(View.GONE);
            activity.r2Edit.setVisibility(View.GONE);
        } else {
            activity.ls1Edit.setVisibility(View.VISIBLE);
            activity.ls2Edit.setVisibility(View.VISIBLE);
            activity.rEdit.setVisibility(View.VISIBLE);
            activity.ls1Label.setVisibility(View.VISIBLE);
            activity.ls2Label.setVisibility(View.VISIBLE);
            activity.rLabel.setVisibility(View.VISIBLE);
            activity.checkBox.setVisibility(View.VISIBLE);
            if (changed) activity.checkBox.setChecked(false);
            activity.guideText.setText("提示：Ls1表示第一缓和曲线长，Ls2表示第二缓和曲线长。输入非对称交点曲线时，Ls1、Ls2值不同，对于不规则缓和曲线，如果入缓和曲线不存在，Ls1输入0；如果出缓和曲线不存在，Ls2输入0，如果都不存在，都输入0。半径输入正数");
        }
    }

    /**
     * With no selection, the current layout and typeName stay as they are.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

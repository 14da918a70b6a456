/*
 * Check-change handler for Add_Edit_JDHorActivity that copies the new state onto the activity's
 * checkBox. While checked it shows the R1 and R2 labels and inputs, and while unchecked it sets
 * them to GONE so they also stop taking layout space.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.CompoundButton;

class CheckedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final Add_Edit_JDHorActivity activity;

    CheckedVisibilityListener(Add_Edit_JDHorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // CompoundButton.setChecked notifies listeners only on a real change, so writing back the
        // state it already has does not call this method again.
        activity.checkBox.setChecked(isChecked);
        if (isChecked) {
            activity.r1Label.setVisibility(View.VISIBLE);
            activity.r2Label.setVisibility(View.VISIBLE);
            activity.r1Edit.setVisibility(View.VISIBLE);
            activity.r2Edit.setVisibility(View.VISIBLE);
            return;
        }
        activity.r1Label.setVisibility(View.GONE);
        activity.r2Label.setVisibility(View.GONE);
        activity.r1Edit.setVisibility(View.GONE);
        activity.r2Edit.setVisibility(View.GONE);
    }
}

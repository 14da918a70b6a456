/*
 * Shows the station label and field while the switch is on and removes them from the layout with
 * GONE while it is off. It also mirrors the checked state onto sideToggle.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.CompoundButton;

class SideSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SideSurveyFragment owner;

	SideSwitchListener(SideSurveyFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked notifies listeners only when the state actually changes, so mirroring the
        // same value does not re-enter this listener.
        owner.sideToggle.setChecked(isChecked);
        if (isChecked) {
            owner.nearbyLabel.setVisibility(View.VISIBLE);
            owner.nearbyField.setVisibility(View.VISIBLE);
        } else {
            owner.nearbyLabel.setVisibility(View.GONE);
            owner.nearbyField.setVisibility(View.GONE);
        }
    }
}

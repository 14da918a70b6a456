/*
 * Maps the three radio buttons of the side survey screen to mode 0, 1 and 2. It then clicks
 * calcButton so that button's click handling runs again under the new mode.
 */
package cn.fenralio.surveyor.tools;

import android.widget.RadioGroup;

import com.roadsurveyor.devhn.R;

class SideRadioListener implements RadioGroup.OnCheckedChangeListener {
	final SideSurveyFragment owner;

	SideRadioListener(SideSurveyFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.side_radio1:
            owner.mode = 0;
            break;
        case R.id.side_radio2:
            owner.mode = 1;
            break;
        case R.id.side_radio3:
            owner.mode = 2;
            break;
        }
        // Runs even for an id outside the three cases, in which case mode stays unchanged.
        owner.calcButton.performClick();
    }
}

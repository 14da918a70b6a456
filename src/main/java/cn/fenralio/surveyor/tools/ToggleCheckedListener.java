/*
 * While the toggle is checked, shows the nearby-station field and its companion view. When it is
 * unchecked, it removes both from the layout with GONE. It also copies the checked state onto the
 * fragment's toggleButton.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.CompoundButton;

class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    
	final StakeCalcFragment fragment;

	ToggleCheckedListener(StakeCalcFragment f) {
		fragment = f;
    }
    
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    	fragment.toggleButton.setChecked(isChecked);
		if (isChecked) {
			fragment.nearbyEdit.setVisibility(View.VISIBLE);
			fragment.nearbyView.setVisibility(View.VISIBLE);
		} else {
			fragment.nearbyEdit.setVisibility(View.GONE);
			fragment.nearbyView.setVisibility(View.GONE);
		}
	}
}

/*
 * Switches LevelFragment between known-point and levelling entry. Checking selects known-point
 * mode, resets the inputs and clears bottomHEdit together with its static copy lastBottomH.
 * Unchecking selects levelling mode and moves focus to kEdit.
 */
package cn.fenralio.surveyor.tools;

import android.widget.CompoundButton;

class HeightModeListener implements CompoundButton.OnCheckedChangeListener {

	final LevelFragment fragment;

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if(flag){
			fragment.bottomHEdit.setHint("输入已知点高程");
			fragment.switchToKnowpointMode();
			fragment.resetInputs();
			fragment.bottomHEdit.setText("");
			LevelFragment.lastBottomH = "";
		}
		else{
			fragment.bottomHEdit.setHint("自动生成，勿填");
			fragment.switchToLevelMode();
			fragment.resetInputs();
			fragment.kEdit.setFocusable(true);
			fragment.kEdit.requestFocus();
		}
	}

	HeightModeListener(LevelFragment levelFragment) {
		fragment = levelFragment;
	}
}

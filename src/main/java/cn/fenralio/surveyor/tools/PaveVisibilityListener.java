/*
 * Shows or hides LevelFragment's songpu view and edit as songpuToggle changes. When switched off,
 * it sets the off label to the starred form if the edit still holds text, and to the plain form
 * otherwise.
 */
package cn.fenralio.surveyor.tools;

import android.widget.CompoundButton;

class PaveVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final LevelFragment fragment;

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			fragment.songpuView.setVisibility(0); 
			fragment.songpuEdit.setVisibility(0);
		} else {
			fragment.songpuView.setVisibility(8);
			fragment.songpuEdit.setVisibility(8);
			if (!"".equals(fragment.songpuEdit.getText().toString()))
				fragment.songpuToggle.setTextOff("松 * 铺"); 
			else
				fragment.songpuToggle.setTextOff("松    铺"); 
		}
	}

	PaveVisibilityListener(LevelFragment levelFragment) {
		fragment = levelFragment;
	}
}

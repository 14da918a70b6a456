/*
 * Shows or hides LevelFragment's thickness and songpu inputs as moreToggle changes; in
 * setVisibility, 0 is View.VISIBLE and 8 is View.GONE.
 */
package cn.fenralio.surveyor.tools;

import android.widget.CompoundButton;

class LayerVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final LevelFragment fragment;

	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			fragment.thicknessView.setVisibility(0);
			fragment.thicknessEdit.setVisibility(0);
			fragment.songpuToggle.setVisibility(0); 
			// The songpu row reappears only if its own toggle is still on; otherwise only the
			// thickness pair and songpuToggle are shown.
			if (fragment.songpuToggle.isChecked()) {
				fragment.thicknessView.setVisibility(0);
				fragment.songpuView.setVisibility(0);
				fragment.thicknessEdit.setVisibility(0);
				fragment.songpuEdit.setVisibility(0);
				return;
			}
		} else {
			// Before hiding, the off label gains a * when either edit still holds text, so hidden
			// values stay noticeable on the label.
			if ("".equals(fragment.thicknessEdit.getText().toString())
					&& "".equals(fragment.songpuEdit.getText().toString()))
				fragment.moreToggle.setTextOff("层    厚"); 
			else
				fragment.moreToggle.setTextOff("层 * 厚");
			fragment.thicknessView.setVisibility(8);
			fragment.songpuView.setVisibility(8); 
			fragment.thicknessEdit.setVisibility(8);
			fragment.songpuEdit.setVisibility(8);
			fragment.songpuToggle.setVisibility(8);
		}
	}

	LayerVisibilityListener(LevelFragment levelFragment) {
		fragment = levelFragment;
	}
}

/*
 * Mirrors this switch's state onto gradientToggle and shows or hides the thickness and jiajiao
 * labels and inputs together.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.CompoundButton;

//加角厚度关闭监听器
class ExtraToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingOutFragment fragment;
	
	ExtraToggleListener(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}
	public void onCheckedChanged(CompoundButton b, boolean checked) {
		fragment.gradientToggle.setChecked(checked);
		if (checked) {
			fragment.thicknessLabel.setVisibility(View.VISIBLE);
			fragment.jiajiaoLabel.setVisibility(View.VISIBLE);
			fragment.thicknessInput.setVisibility(View.VISIBLE);
			fragment.jiajiaoInput.setVisibility(View.VISIBLE);
		} else {
			// GONE, unlike INVISIBLE, also takes the four views out of the layout. Hidden inputs
			// keep their text, and the setting-out handlers still read it.
			fragment.thicknessLabel.setVisibility(View.GONE);
			fragment.jiajiaoLabel.setVisibility(View.GONE);
			fragment.thicknessInput.setVisibility(View.GONE);
			fragment.jiajiaoInput.setVisibility(View.GONE);
		}
	}
}

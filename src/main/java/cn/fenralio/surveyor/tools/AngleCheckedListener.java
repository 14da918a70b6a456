/*
 * Flips the backsight angle on ZhengSuanFragment by 180 degrees whenever a compound button changes
 * state, and mirrors the new state onto the fragment's toggleButton. Checking and unchecking both
 * add π, so two changes in a row bring the original angle back.
 */
package cn.fenralio.surveyor.tools;

import android.widget.CompoundButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

class AngleCheckedListener implements CompoundButton.OnCheckedChangeListener{
	final ZhengSuanFragment fragment;
	AngleCheckedListener(ZhengSuanFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.toggleButton.setChecked(isChecked);
		// Reverse the backsight angle by adding 180 degrees, wrapped to [0, 2π)
		double angleAdd=Util.dmsToRadians("".equals(fragment.backsightAngleEdit.getText().toString())?"0":fragment.backsightAngleEdit.getText().toString())+Math.PI;
		// A single subtraction only wraps values in [2π, 4π). For example, 270° becomes 5π/2 and
		// wraps to π/2 (90°), while 90° becomes 3π/2 and stays as it is.
		angleAdd=angleAdd>=Math.PI*2?angleAdd-Math.PI*2:angleAdd;
		fragment.backsightAngleEdit.setText(Util.formatDouble(Util.radiansToDmsValue(angleAdd),MainActivity.angleUnit+4));
		// Copies the rewritten text into the static field so it outlives this view.
		ZhengSuanFragment.backsightAngleText=fragment.backsightAngleEdit.getText().toString();
	}
	
}

/*
 * Mirrors the road dialog's two radio buttons into fragment.ready: checking the true button sets
 * it true, the false button sets it false, and any other id leaves it unchanged. NewRoadOkListener
 * reads the flag when building the road.
 */
package cn.fenralio.surveyor.tools;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class RoadRadioListener implements RadioGroup.OnCheckedChangeListener {
	final BehindMenuFragment fragment;

	private final RadioButton trueButton;
	private final RadioButton falseButton;

	RoadRadioListener(BehindMenuFragment fragment, RadioButton trueButton,
			RadioButton falseButton) {
		this.fragment = fragment;
		this.trueButton = trueButton;
		this.falseButton = falseButton;
	}

	@Override
	public void onCheckedChanged(RadioGroup checkedGroup, int checkedButton) {
		if (checkedButton == trueButton.getId()) {
			fragment.ready = true;
		} else if (checkedButton == falseButton.getId()) {
			fragment.ready = false;
		}
	}
}

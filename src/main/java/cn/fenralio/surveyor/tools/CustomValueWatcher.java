package cn.fenralio.surveyor.tools;

import android.text.Editable;
import android.text.TextWatcher;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

//获取用户输入的偏距，实现自定义
class CustomValueWatcher implements TextWatcher {
	
	final SettingOutFragment fragment;
	
	CustomValueWatcher(final SettingOutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
	}

	/**
	 * Only the fragment's dInput is read, not s. Any non-empty offset that differs from the auto
	 * offset for the selected plate switches to custom mode.
	 */
	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// Text written back by the calculate buttons equals this formatted value, so their own
		// setText keeps usePlateIndex true. While the mileage is not a number nothing is compared.
		try {
		if (!"".equals(fragment.dInput.getText().toString().trim())
				&& !fragment.dInput
						.getText()
						.toString()
						.equals(Util.formatDouble(
								fragment.computeStationOffset(fragment.selectedPlateIndex),
								MainActivity.notNumberDigits))) {
			// Static fields, shared by every SettingOutFragment instance.
			SettingOutFragment.usePlateIndex = false;
			fragment.centerPileButton.setText("自定义");
			SettingOutFragment.centerPileLabel = fragment.centerPileButton
					.getText().toString();
		}
		} catch (NumberFormatException e) {
		}
	}
}

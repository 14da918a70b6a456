/*
 * Checks the entered registration code. When DeviceCodeUtils accepts it, the code is stored in
 * MainActivity.regCode and the action bar title shows it as registered; empty, wrong-length or
 * rejected input only shows a toast.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import java.util.Locale;

import cn.fenralio.surveyor.adapter.DeviceCodeUtils;

/**
 * 注册码确认按钮点击监听器
 * 功能：判断注册码是否为空，是否为16位，是否正确，从而设定当前状态和标题栏
 */
class RegisterClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 如果为空
		if ("".equals(activity.registrationCodeEdit.getText().toString().trim())) {
			Toast.makeText(activity, "请输入注册码", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// 如果不是16位
			if (activity.registrationCodeEdit.getText().toString().trim().toUpperCase(Locale.CHINA)
					.replaceAll(" |\n|\r", "").length() != 16) {
				Toast.makeText(activity, "请输入16位注册码", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				// 校验16位注册码
				String code = activity.registrationCodeEdit.getText().toString().trim()
						.toUpperCase(Locale.CHINA).replaceAll(" |\n|\r", "");
				if (DeviceCodeUtils.isValidDeviceCode(activity, code)) {
					// 注册成功，保存注册码并更新标题
					Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT)
							.show();
					MainActivity.regCode = code;
					activity.getSupportActionBar()
							.setTitle("已注册");
				} else {
					Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}

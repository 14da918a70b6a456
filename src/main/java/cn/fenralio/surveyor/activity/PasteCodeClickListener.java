/*
 * Copies the clipboard text into the registration code field; when getClipboardText returns null,
 * the field is left unchanged and a toast reports the empty clipboard.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

/**
 * 粘贴注册码按钮的点击监听器，将剪贴板中文本粘贴到输入框
 */
class PasteCodeClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	PasteCodeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.getClipboardText() != null)
			activity.registrationCodeEdit.setText(activity.getClipboardText());
		else
			Toast.makeText(activity, "剪切板为空", Toast.LENGTH_SHORT).show();
	}
}

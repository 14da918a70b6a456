/*
 * Copies activity.status to the clipboard through copyToClipboard, then always shows a short
 * confirmation toast.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

/**
 * 复制按钮点击监听器
 */
class CopyCodeClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	CopyCodeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 调用设备代码复制方法
	 */
	@Override
	public void onClick(View v) {
		activity.copyToClipboard(activity.status);
		Toast.makeText(activity, "已复制到剪切板", Toast.LENGTH_SHORT)
				.show();
	}
}

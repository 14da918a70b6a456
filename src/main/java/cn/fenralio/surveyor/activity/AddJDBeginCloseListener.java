/*
 * Closes the start-point editing screen on click, leaving everything entered there unsaved.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

/**
 * 起点编辑取消：不保存直接退出
 */
class AddJDBeginCloseListener implements View.OnClickListener {

	final AddJDBeginActivity activity;

	AddJDBeginCloseListener(AddJDBeginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

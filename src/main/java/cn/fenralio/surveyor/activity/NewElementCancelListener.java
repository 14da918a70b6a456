/*
 * Cancel handler for SideElementArgsActivity's new-element dialog; its empty body leaves dismissal
 * to the dialog and changes nothing.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 新建边坡元素对话框的取消按钮，不执行任何操作
 */
class NewElementCancelListener implements DialogInterface.OnClickListener {

	final SideElementArgsActivity activity;

	NewElementCancelListener(SideElementArgsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

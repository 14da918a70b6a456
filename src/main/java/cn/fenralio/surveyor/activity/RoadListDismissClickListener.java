/*
 * Road list dialog button listener whose click handler is empty, leaving the dialog's own default
 * button behaviour as the only effect.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 对话框取消按钮点击监听器，不执行任何操作
 */
class RoadListDismissClickListener implements DialogInterface.OnClickListener {

	final RoadListActivity activity;

	RoadListDismissClickListener(RoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}

/*
 * Dialog button listener for the road list with an empty handler, so a click adds no action of its
 * own beyond the dialog's default handling.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 对话框取消按钮点击监听器，不执行任何操作
 */
class RoadListCancelClickListener implements DialogInterface.OnClickListener {

	final RoadListActivity activity;

	RoadListCancelClickListener(RoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}

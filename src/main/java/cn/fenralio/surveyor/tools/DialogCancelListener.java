/*
 * Cancel button of the segment edit dialog; pressing it only closes the dialog and changes no
 * segment.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ChangePointFragment fragment;
	DialogCancelListener(ChangePointFragment f) {
		fragment = f;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) { // 点取消按钮后什么都不做
	}
}

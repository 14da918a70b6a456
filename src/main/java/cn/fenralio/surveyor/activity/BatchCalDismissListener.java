/*
 * Dialog button handler tied to a BatchCalResultActivity; its onClick body is empty, so a click
 * runs no code of its own.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * dismiss
 */
class BatchCalDismissListener implements DialogInterface.OnClickListener {
	final BatchCalResultActivity activity;
	BatchCalDismissListener(BatchCalResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Share button handler for BatchCalResultActivity that forwards one file chosen at construction.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * Dialog button handler that passes the file chosen when the dialog was built to shareFile.
 */
class ResultFileShareListener implements DialogInterface.OnClickListener {
	final BatchCalResultActivity activity;
	private final File file;

	ResultFileShareListener(BatchCalResultActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.shareFile(file);
	}
}

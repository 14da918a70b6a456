/*
 * Cancels the export task with interruption allowed when the user cancels the progress dialog that
 * shows during the export.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class ExportCancelListener implements DialogInterface.OnCancelListener {

	final ExportExcelTask exportTask;

	ExportCancelListener(ExportExcelTask exportTask) {
		this.exportTask = exportTask;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		exportTask.cancel(true);
	}
}

/*
 * Cancel handler for the Excel export's progress dialog: cancelling the dialog cancels the export
 * task and allows its thread to be interrupted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

//ExportExcelTask2 -- onCancel -- 进度对话框取消监听器。
class ExportExcelCancelListener implements DialogInterface.OnCancelListener{
	final AsyncTask task;
	
	ExportExcelCancelListener(AsyncTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialogalog) {
		task.cancel(true);
	}
	
}

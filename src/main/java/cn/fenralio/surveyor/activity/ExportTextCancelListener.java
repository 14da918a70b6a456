/*
 * Cancel handler for the text export's progress dialog: cancelling the dialog cancels the task and
 * allows its thread to be interrupted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;

//ExportTextTask -- onCancel -- 进度对话框取消监听器。
class ExportTextCancelListener implements DialogInterface.OnCancelListener{
	final AsyncTask task;
	
	ExportTextCancelListener(AsyncTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialogalog) {
		task.cancel(true);
	}
	
}

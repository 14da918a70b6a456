/*
 * Cancels the export task, interrupting its thread, when its progress dialog is cancelled.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class ExportCancelListener3 implements DialogInterface.OnCancelListener
{
	final ExportExcelTask3 task;
	
	ExportCancelListener3(ExportExcelTask3 task)
	{
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.cancel(true);
	}
}

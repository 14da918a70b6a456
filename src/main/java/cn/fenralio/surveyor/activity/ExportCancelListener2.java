/*
 * Cancels the export task when its progress dialog is cancelled, passing true so a running
 * background thread is interrupted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 导出坐标任务取消监听器
 */
class ExportCancelListener2 implements DialogInterface.OnCancelListener {
	final ExportPointsTask task;

	ExportCancelListener2(ExportPointsTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}

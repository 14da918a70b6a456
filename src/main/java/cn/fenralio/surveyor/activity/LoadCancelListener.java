/*
 * Cancels the given LoadResultsTask, allowing interruption, when its progress dialog is cancelled.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 取消加载数据
 */
class LoadCancelListener implements DialogInterface.OnCancelListener {
	final LoadResultsTask task ;
	LoadCancelListener(LoadResultsTask task) {
		this.task = task ;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}

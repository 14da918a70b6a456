/*
 * Cancelling the dialog calls cancel(true) on the BatchCalcTask, so the task may be interrupted.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener{
	final BatchCalcTask task;
	DialogCancelListener2(BatchCalcTask task){
		this.task=task;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
	
}

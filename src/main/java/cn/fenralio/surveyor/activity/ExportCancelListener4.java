/*
 * Cancels the export task, with interruption allowed, when the progress dialog set up in
 * ExportDataTask.onPreExecute is cancelled.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class ExportCancelListener4 implements DialogInterface.OnCancelListener {

    final ExportDataTask task;

    ExportCancelListener4(ExportDataTask exportDataTask){
        task = exportDataTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}

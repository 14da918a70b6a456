/*
 * Cancel handler for the Excel export progress dialog. Cancelling the dialog calls cancel(true) on
 * the XlsExportTask it was built with, interrupting its work.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class XlsExportCancelListener implements DialogInterface.OnCancelListener {

    final XlsExportTask task;

    XlsExportCancelListener(XlsExportTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}

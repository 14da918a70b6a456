/*
 * Cancel handler for the text export progress dialog. Cancelling the dialog calls cancel(true) on
 * the TextExportTask2 it was built with, which interrupts the worker.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class TextExportCancelListener2 implements DialogInterface.OnCancelListener {

    final TextExportTask2 task;

    TextExportCancelListener2(TextExportTask2 textExportTask) {
        this.task = textExportTask;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}

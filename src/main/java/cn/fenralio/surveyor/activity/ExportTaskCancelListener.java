/*
 * Cancels the given export task when its dialog is cancelled, passing true so a running worker
 * thread may be interrupted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class ExportTaskCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ExportTaskCancelListener(ExportTask exporttask)
    {
        task = exporttask;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        task.cancel(true);
    }

    final ExportTask task;
}

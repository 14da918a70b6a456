/*
 * Cancels the given CalcTask, with interruption allowed, when the dialog it is attached to is
 * cancelled.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class TaskCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    TaskCancelListener(CalcTask calctask)
    {
        task = calctask;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        task.cancel(true);
    }

    final CalcTask task;
}

/*
 * Dialog button handler for XY2KRecordActivity that does nothing, so a click has only the dialog's
 * own effect.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final XY2KRecordActivity activity;

    EmptyDialogClickListener(XY2KRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}

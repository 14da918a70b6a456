/*
 * A dialog click listener whose onClick ignores the button pressed and takes no action; the
 * fragment reference is stored but never used.
 */
package cn.fenralio.surveyor.listener;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final DeviceFragment fragment;

    NoOpDialogListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
// Do nothing
    }
}

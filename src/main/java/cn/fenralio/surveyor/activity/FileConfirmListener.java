/*
 * Passes the exported file to activity.shareFile when the dialog button is pressed, whatever
 * button index is received.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

class FileConfirmListener implements DialogInterface.OnClickListener {

    final SideRecordActivity activity;
    private final File file;

    FileConfirmListener(SideRecordActivity _activity, File f) {
        activity = _activity;
        file = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.shareFile(file);
    }
}

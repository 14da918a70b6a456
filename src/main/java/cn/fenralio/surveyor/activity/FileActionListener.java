/*
 * Carries a File chosen when the dialog was built to XY2KRecordActivity.shareFile, so the dialog
 * can act on that file after it is shown.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * Shares the file given at construction, whichever button was pressed.
 */
class FileActionListener implements DialogInterface.OnClickListener {

    final XY2KRecordActivity activity;
    private final File file;

    FileActionListener(XY2KRecordActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored.
        activity.shareFile(this.file);
    }
}

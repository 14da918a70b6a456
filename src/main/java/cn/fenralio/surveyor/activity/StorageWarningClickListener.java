/*
 * On any dialog button, shows a long toast naming where the exported file is saved; nothing else
 * changes.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class StorageWarningClickListener implements DialogInterface.OnClickListener {

    final SideRecordActivity activity;

    StorageWarningClickListener(SideRecordActivity _activity) {
        activity = _activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "文件保存在存储设备根目录", Toast.LENGTH_LONG).show();
    }
}

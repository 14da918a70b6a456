/*
 * Dialog button handler that only shows a long toast saying files are saved in the root directory
 * of the storage device, which is where ExportConfirmListener3 builds its paths.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class StorageRootHintListener implements DialogInterface.OnClickListener {

    final XY2KRecordActivity activity;

    StorageRootHintListener(XY2KRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Toast.makeText(activity, "文件保存在存储设备根目录", Toast.LENGTH_LONG).show();
    }
}

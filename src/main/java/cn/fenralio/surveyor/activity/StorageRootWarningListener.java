/*
 * Dialog button listener that, when clicked, only shows a long toast saying the exported file is
 * saved in the storage root directory.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 导出文件时存储设备根目录提示监听器
 */
class StorageRootWarningListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	StorageRootWarningListener(PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		Toast.makeText(activity, "文件保存在存储设备根目录", Toast.LENGTH_LONG).show();
	}

}

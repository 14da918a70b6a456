/*
 * Dialog click handler that only shows a long toast saying files are saved in the storage device's
 * root directory, which is where the export confirm handler builds its paths.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

//Export Dialog -- onClick -- Toast提示存储目录。
class StorageRootToastListener implements DialogInterface.OnClickListener{
	final Activity activity;
	
	StorageRootToastListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "文件保存在存储设备根目录", Toast.LENGTH_LONG).show();
	}
	
}

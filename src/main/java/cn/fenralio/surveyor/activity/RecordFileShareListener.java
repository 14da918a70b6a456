/*
 * Dialog button handler that passes a file to SettingOutRecordActivity.shareFile. The file is
 * fixed at construction, so every file offered needs its own instance.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

//SettingOutRecordActivity -- onClick -- 发送文件。
class RecordFileShareListener implements DialogInterface.OnClickListener{
	final SettingOutRecordActivity activity;
	private final File file;
	
	RecordFileShareListener(SettingOutRecordActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Shares the file captured when the dialog was built. The button index is ignored.
		activity.shareFile(file);
	}
	
}

/*
 * Dialog click handler tied to one file, fixed when the listener is built; clicking asks the
 * activity to open that file.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

//SettingOutRecordActivity -- onClick -- 打开文件。
class RecordFileActionListener implements DialogInterface.OnClickListener{
	final SettingOutRecordActivity activity;
	private final File file;
	
	RecordFileActionListener(SettingOutRecordActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFile(file);
	}
	
}

/*
 * Dialog button handler that passes the file fixed at construction to
 * LevelRecordActivity.shareFile, ignoring which button was pressed.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

//LevelRecordActivity -- onClick -- 发送文件。
class LevelRecordShareListener implements DialogInterface.OnClickListener{
	final LevelRecordActivity activity;
	private final File file;
	
	LevelRecordShareListener(LevelRecordActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.shareFile(file);
	}
	
}

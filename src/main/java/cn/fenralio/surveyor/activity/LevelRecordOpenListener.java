/*
 * Dialog button handler that opens, through LevelRecordActivity.openFile, the file fixed at
 * construction, ignoring which button was pressed.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

//LevelRecordActivity -- onClick -- 打开文件。
class LevelRecordOpenListener implements DialogInterface.OnClickListener{
	final LevelRecordActivity activity;
	private final File file;
	
	LevelRecordOpenListener(LevelRecordActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFile(file);
	}
	
}

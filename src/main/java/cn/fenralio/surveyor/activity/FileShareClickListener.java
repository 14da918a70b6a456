/*
 * Dialog button handler that passes a file fixed at construction to PointsActivity.shareFile,
 * whichever button was pressed.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * 文件分享按钮点击监听器
 */
class FileShareClickListener implements DialogInterface.OnClickListener {
	/**
	 * The file is bound once, so each dialog that offers a different file needs its own listener.
	 */
	private final File file;
	final PointsActivity activity;

	FileShareClickListener(PointsActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	/**
	 * 调用文件分享方法
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passes the file captured at construction to the activity's share handler.
		activity.shareFile(file);
	}
}

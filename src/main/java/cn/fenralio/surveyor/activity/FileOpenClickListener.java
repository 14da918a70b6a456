/*
 * Dialog button listener that passes the file fixed at construction to PointsActivity.openFile
 * when clicked.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * 文件打开按钮点击监听器
 */
class FileOpenClickListener implements DialogInterface.OnClickListener {
	private final File file;
	final PointsActivity activity;

	FileOpenClickListener(PointsActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	/**
	 * 调用文件打开方法
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFile(file);
	}
}

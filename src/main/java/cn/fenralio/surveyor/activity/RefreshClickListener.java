/*
 * Dialog button listener that opens the import configuration dialog by calling
 * PointsActivity.showImportConfigDialog when clicked.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 打开导入配置对话框的按钮点击监听器
 */
class RefreshClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	RefreshClickListener(PointsActivity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出导入配置对话框
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showImportConfigDialog();
	}

}

/*
 * Handles the confirm button of BatchCalResultActivity's export dialog. It checks the file name,
 * then branches on the format spinner. Position 0 builds a .xls path and calls
 * startFormattedExport with the column boxes and header titles. Position 1 picks a separator and
 * extension and calls startExport. Files are written to the external storage root. Nothing is
 * exported when the name is blank or storage is not mounted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * 点确定后导出文件
 */
class ExportConfirmListener4 implements DialogInterface.OnClickListener {

	final BatchCalResultActivity activity;

	private final EditText nameEdit;
	private final Spinner formatSpinner;
	private final Spinner separatorSpinner ;
	private final Spinner extensionSpinner ;

	ExportConfirmListener4(final BatchCalResultActivity activity,
			final EditText nameEdit, final Spinner formatSpinner,
			final Spinner separatorSpinner, final Spinner extensionSpinner) {
		this.activity = activity ;
		this.nameEdit = nameEdit ;
		this.formatSpinner = formatSpinner ;
		this.separatorSpinner = separatorSpinner ;
		this.extensionSpinner = extensionSpinner ;
	}
	public void onClick(DialogInterface dialog, int which) {
		String fileName = "";
		// The name is trimmed both for this check and for the path, so an entry of "  a " exports
		// as a.xls or a.txt.
		if ("".equals(nameEdit.getText().toString().trim())) {
			Toast.makeText(activity,
					"\u6587\u4ef6\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c",
					Toast.LENGTH_LONG).show();
		} else {
			// 获取自定义文件名
			fileName = nameEdit.getText().toString().trim();
			// 导出数据到.XLS
			if (formatSpinner.getSelectedItemPosition() == 0) {
				// 检查TF卡是否可用
				if (!Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					Toast.makeText(activity, "\u627e\u4e0d\u5230\u5b58\u50a8\u8bbe\u5907",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// Example: the name road1 gives <external storage root>/road1.xls.
					String filePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + fileName + ".xls";
					activity.startFormattedExport(fileName, activity.columnBoxes,
							activity.headerTitles, filePath);
				}
			}
			// 导出数据到.TXT/.DAT
			if (formatSpinner.getSelectedItemPosition() == 1) {
				// Separator position 0 keeps the comma and any other position uses a space.
				// Likewise, extension position 0 gives .txt and any other gives .dat. A format
				// position other than 0 or 1 exports nothing.
				String separator = ","; // 逗号分隔
				if (separatorSpinner.getSelectedItemPosition() != 0) {
					separator = " "; // 空格分隔
				}
				String extension = ".txt";
				if (extensionSpinner.getSelectedItemPosition() != 0) {
					extension = ".dat";
				}
				// 检查TF卡是否可用
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					// Example: the name road1 with the second extension choice gives <external
					// storage root>/road1.dat.
					String filePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + fileName + extension;
					activity.startExport(separator, filePath,
							activity.columnBoxes);
				} else {
					Toast.makeText(activity, "\u627e\u4e0d\u5230\u5b58\u50a8\u8bbe\u5907",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
	}
}

/*
 * Reads the export dialog's fields and starts an export to the root of external storage. Format 0
 * writes an Excel file; format 1 writes a delimited text file whose separator and suffix come from
 * two spinners.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

//Export Dialog -- onClick -- 导出水准记录。
class LevelRecordExportListener implements DialogInterface.OnClickListener{
	final LevelRecordActivity activity;
	private final EditText fileName;
	private final Spinner exportFormat;
	private final Spinner separator;
	private final Spinner suffix;
	
	LevelRecordExportListener(LevelRecordActivity activity, EditText fileName, Spinner exportFormat, Spinner separator, Spinner suffix) {
		this.activity = activity;
		this.fileName = fileName;
		this.exportFormat = exportFormat;
		this.separator = separator;
		this.suffix = suffix;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String fName = fileName.getText().toString().trim();
		// The name is trimmed, so a name made only of blanks is refused.
		if("".equals(fName)) {
			Toast.makeText(activity, "文件名称不能为空，请重新操作", Toast.LENGTH_LONG).show();
			return;
		}
		// Any state other than mounted, such as read-only or removed, stops the export.
		if(!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			Toast.makeText(activity, "找不到存储设备", Toast.LENGTH_LONG).show();
			return;
		}
		// The path has no extension yet. For example, the name survey gives <storage>/survey, to
		// which .xls, .txt or .dat is appended below.
		String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fName;
		if(exportFormat.getSelectedItemPosition() == 0) {
			activity.exportRecordsToFile(fName, LevelRecordActivity.columnTitles, root + ".xls");
		}
		if(exportFormat.getSelectedItemPosition() == 1) {
			// Separator choice 0 is a comma and any other choice a space; suffix choice 0 is .txt
			// and any other .dat.
			String separatorStr = separator.getSelectedItemPosition() == 0 ? "," : " ";
			String suffixStr = suffix.getSelectedItemPosition() == 0 ? ".txt" : ".dat";
			activity.exportDateRange(separatorStr, root + suffixStr);
		}
	}
	
}

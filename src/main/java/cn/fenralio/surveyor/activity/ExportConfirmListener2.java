/*
 * Confirms the export dialog: it reads the trimmed file name and the chosen format, builds a path
 * at the external storage root, and starts the activity's Excel or text export. Format position 0
 * means Excel, with the activity's column titles as headers. Position 1 means text, and only then
 * are the separator and suffix spinners read. Any other position exports nothing.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

//Export Dialog -- onClick -- 转到导出数据。
class ExportConfirmListener2 implements DialogInterface.OnClickListener{
	final SettingOutRecordActivity activity;
	private final EditText fileName;
	private final Spinner exportFormat;
	private final Spinner separator;
	private final Spinner suffix;
	
	ExportConfirmListener2(SettingOutRecordActivity activity, EditText fileName, Spinner exportFormat, Spinner separator, Spinner suffix) {
		this.activity = activity;
		this.fileName = fileName;
		this.exportFormat = exportFormat;
		this.separator = separator;
		this.suffix = suffix;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A blank or whitespace-only name stops here with a toast, and no export starts.
		if("".equals(fileName.getText().toString().trim())) {
			Toast.makeText(activity, "文件名称不能为空，请重新操作", Toast.LENGTH_LONG).show();
		}
		else {
			String fName = fileName.getText().toString().trim();
			if(exportFormat.getSelectedItemPosition() == 0) {
				if(!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
					Toast.makeText(activity, "找不到存储设备", Toast.LENGTH_LONG).show();
					return;
				}
				// For example, the name "road1" gives "<storage root>/road1.xls".
				String excelFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fName + ".xls";
				activity.startExport(fName, SettingOutRecordActivity.columnTitles, excelFilePath);
			}
			if(exportFormat.getSelectedItemPosition() == 1) {
				// Separator position 0 is a comma and any other position a single space; suffix
				// position 0 is .txt and any other position .dat.
				String separatorStr = separator.getSelectedItemPosition() == 0 ? "," : " ";
				String suffixStr = suffix.getSelectedItemPosition() == 0 ? ".txt" : ".dat";
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// For example, "road1" with suffix position 1 gives "<storage
					// root>/road1.dat".
					String textFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fName + suffixStr;
					activity.startExportBetween(separatorStr, textFilePath);
				}
				else {
					Toast.makeText(activity, "找不到存储设备", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}

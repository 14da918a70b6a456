/*
 * Checks the export dialog's choices and starts the export. An empty or blank file name shows a
 * toast and stops. Type position 0 writes an Excel file through startExport with the activity's
 * column titles, and position 1 writes a delimited text file through exportRecords. Both need
 * mounted external storage and save to its root directory under the trimmed name.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

class SideRecordExportListener implements DialogInterface.OnClickListener
{
	final SideRecordActivity activity;
	private final EditText fileNameText;
	private final Spinner typeSpinner;
	private final Spinner separatorSpinner;
	private final Spinner extensionSpinner;
	
	SideRecordExportListener(SideRecordActivity activity, EditText fileNameText, Spinner typeSpinner,
			Spinner separatorSpinner, Spinner extensionSpinner)
	{
		this.activity = activity;
		this.fileNameText = fileNameText;
		this.typeSpinner = typeSpinner;
		this.separatorSpinner = separatorSpinner;
		this.extensionSpinner = extensionSpinner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if ("".equals(fileNameText.getText().toString().trim()))
		{
			Toast.makeText(activity, "文件名称不能为空，请重新操作",
					Toast.LENGTH_LONG).show();
			return;
		}
		String fileName = fileNameText.getText().toString().trim();
		// excel
		if (typeSpinner.getSelectedItemPosition() == 0)
		{
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(activity, "找不到存储设备",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Only the Excel path gets the fixed .xls suffix; the text path takes its suffix from
			// the extension spinner.
			String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + fileName + ".xls";
			// 导出xls到SD卡
			activity.startExport(fileName, SideRecordActivity.columnTitles, defaultPath);
		}
		// text
		if (typeSpinner.getSelectedItemPosition() == 1)
		{
			// Separator position 0 gives commas and any other position a space; extension position
			// 0 gives .txt and any other .dat. So the name "side" with both at position 1 becomes
			// side.dat with space separators.
			String separator = (separatorSpinner.getSelectedItemPosition() == 0)
					? ","
					: " ";
			String extension = (extensionSpinner.getSelectedItemPosition() == 0)
					? ".txt"
					: ".dat";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + fileName + extension ;
				// 导出txt或dat到SD卡
				activity.exportRecords(separator, defaultPath);
			}
			else
			{
				Toast.makeText(activity, "找不到存储设备",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}

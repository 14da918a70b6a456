/*
 * Checks the export dialog's input and starts an export to the root of external storage. An empty
 * name only shows a toast. Storage position 0 starts an Excel export through startBatchTask, and
 * position 1 starts a delimited text export through startTask. Each path first checks that storage
 * is mounted.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

class ExportConfirmListener implements DialogInterface.OnClickListener {

	private final EditText fileNameInput;

	private final Spinner storageSpinner;

	private final Spinner delimiterSpinner;

	private final Spinner extensionSpinner;

	final PointsActivity activity;

	ExportConfirmListener(final PointsActivity activity,
			EditText fileNameInput,
			Spinner storageSpinner, Spinner delimiterSpinner,
			Spinner extensionSpinner) {
		this.activity = activity;
		this.fileNameInput = fileNameInput;
		this.storageSpinner = storageSpinner;
		this.delimiterSpinner = delimiterSpinner;
		this.extensionSpinner = extensionSpinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is trimmed first, so a name made only of spaces counts as empty.
		if ("".equals(fileNameInput.getText().toString().trim())) {
			Toast.makeText(activity, "文件名称不能为空，请重新操作", Toast.LENGTH_LONG)
					.show();
		} else {
			String fileName = fileNameInput.getText().toString().trim();
			// Position 0 writes an .xls file; for example, the name "survey" gives
			// <external>/survey.xls, and the bare name is passed first along with the column
			// headers.
			if (storageSpinner.getSelectedItemPosition() == 0) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(activity, "找不到存储设备",
							Toast.LENGTH_LONG).show();
					return;
				}
				String filePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + fileName + ".xls";
				activity.startBatchTask(fileName,
						PointsActivity.columnHeaderNames,
						filePath);
			}
			// This is a separate if, not an else, so any storage position other than 0 or 1 starts
			// nothing.
			if (storageSpinner.getSelectedItemPosition() == 1) {
				String delimiter;
				// For delimiter position 0 a comma is used, and for any other position a space;
				// likewise extension position 0 gives .txt and any other gives .dat, so "survey"
				// with extension position 1 becomes survey.dat.
				if (delimiterSpinner.getSelectedItemPosition() == 0) {
					delimiter = ",";
				} else {
					delimiter = " ";
				}
				String extension;
				if (extensionSpinner.getSelectedItemPosition() == 0) {
					extension = ".txt";
				} else {
					extension = ".dat";
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String filePath = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ fileName
							+ extension;
					activity.startTask(delimiter, filePath);
				} else {
					Toast.makeText(activity, "找不到存储设备",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}

/*
 * Confirm handler for XY2KRecordActivity's export dialog. It rejects a blank file name, then
 * builds a path in the external storage root according to the type spinner. Position 0 starts the
 * Excel export with ".xls", and position 1 starts the delimited text export with a comma or space
 * separator and ".txt" or ".dat". Each branch first checks that external storage is mounted and
 * shows a toast instead of exporting if it is not. Any other type position starts nothing.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

class ExportConfirmListener3 implements DialogInterface.OnClickListener {

    final XY2KRecordActivity activity;
    private final EditText fileNameField;
    private final Spinner typeSpinner;
    private final Spinner separatorSpinner;
    private final Spinner extensionSpinner;

    ExportConfirmListener3(XY2KRecordActivity activity, EditText fileNameField, Spinner typeSpinner, Spinner separatorSpinner, Spinner extensionSpinner) {
        this.activity = activity;
        this.fileNameField = fileNameField;
        this.typeSpinner = typeSpinner;
        this.separatorSpinner = separatorSpinner;
        this.extensionSpinner = extensionSpinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String separator;
        // Whitespace-only names count as blank. The name used below is the trimmed text, so " pts
        // " becomes pts.
        if ("".equals(this.fileNameField.getText().toString().trim())) {
            Toast.makeText(activity, "文件名称不能为空，请重新操作", Toast.LENGTH_LONG).show();
            return;
        }
        String fileName = this.fileNameField.getText().toString().trim();
        // Position 0: Excel export
        if (typeSpinner.getSelectedItemPosition() == 0) {
            // "mounted" is the value of Environment.MEDIA_MOUNTED, meaning storage is present and
            // writable.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(activity, "找不到存储设备", Toast.LENGTH_LONG).show();
                return;
            }
            // Example: the name pts gives <external storage root>/pts.xls.
            String xlsPath = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + fileName + ".xls";
            activity.startExportTask(fileName, XY2KRecordActivity.recordColumnTitles, xlsPath);
        }
        // Position 1: delimited text export
        if (typeSpinner.getSelectedItemPosition() == 1) {
            // Separator position 0 gives a comma and any other position gives a space. The
            // extension spinner works the same way, with position 0 giving .txt and any other
            // giving .dat.
            if (separatorSpinner.getSelectedItemPosition() == 0) {
                separator = ",";
            } else {
                separator = " ";
            }
            String extension;
            if (extensionSpinner.getSelectedItemPosition() == 0) {
                extension = ".txt";
            } else {
                extension = ".dat";
            }
            // The storage check comes after the options are read but before the export starts.
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Toast.makeText(activity, "找不到存储设备", Toast.LENGTH_LONG).show();
                return;
            }
            String textPath = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + fileName + extension;
            activity.startDateExportTask(separator, textPath);
        }
    }
}

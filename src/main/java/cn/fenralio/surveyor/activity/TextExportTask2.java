/*
 * Exports the records shown in XY2KRecordActivity to a delimited text file. onPreExecute shows a
 * cancelable progress dialog stored in activity.progressDialog. doInBackground runs writeText,
 * which builds the whole file in memory from a header line and one line per database row, then
 * writes it with FileUtils.writeText. onPostExecute passes to onExportFinished, which dismisses
 * the shared dialog and opens the file if it exists.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;

class TextExportTask2 extends AsyncTask<Integer, Integer, Boolean> {

    final XY2KRecordActivity activity;
    private final String separator;
    private final String filePath;

    TextExportTask2(XY2KRecordActivity activity, String separator, String filePath) {
        this.activity = activity;
        this.separator = separator;
        this.filePath = filePath;
    }

    /**
     * Each header title is followed by the separator. Example: titles A and B with "," give "A,B,"
     * before the line break.
     */
    protected Boolean writeText(Integer... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < XY2KRecordActivity.recordColumnTitles.length; i++) {
            sb.append(String.valueOf(XY2KRecordActivity.recordColumnTitles[i]) + this.separator);
        }
        sb.append("\r\n");
        // Selected navigation item picks the date range of the exported records
        Cursor cursor;
        // Index 0 selects today, 1 yesterday, and 2 the range from lastWeekStart to the end of
        // today. Any other value, including -1 when nothing is selected, exports all rows. Dates
        // are embedded as quoted literals, so DateUtil must produce them in the same form as the
        // stored date column.
        switch (activity.getSupportActionBar().getSelectedNavigationIndex()) {
            case 0:
                cursor = activity.recordDatabase.queryRows(null, "date>='" + DateUtil.todayStart() + "' and date<='" + DateUtil.todayEnd() + "'", null, "date ASC");
                break;
            case 1:
                cursor = activity.recordDatabase.queryRows(null, "date>='" + DateUtil.yesterdayStart() + "' and date<='" + DateUtil.yesterdayEnd() + "'", null, "date ASC");
                break;
            case 2:
                cursor = activity.recordDatabase.queryRows(null, "date>='" + DateUtil.lastWeekStart() + "' and date<='" + DateUtil.todayEnd() + "'", null, "date ASC");
                break;
            default:
                cursor = activity.recordDatabase.queryRows(null, null, null, "date ASC");
                break;
        }
        // Fields follow the order of columnKeys. The last field ends with "\r\n" instead of the
        // separator, so data lines carry no trailing separator.
        while (cursor.moveToNext()) {
            for (int column = 0; column < XY2KRecordActivity.columnKeys.length; column++) {
                if (column == XY2KRecordActivity.columnKeys.length - 1) {
                    // A NULL column reaches String.valueOf as null and is written as the text
                    // "null".
                    sb.append(String.valueOf(cursor.getString(cursor.getColumnIndex(XY2KRecordActivity.columnKeys[column]))) + "\r\n");
                } else {
                    sb.append(String.valueOf(cursor.getString(cursor.getColumnIndex(XY2KRecordActivity.columnKeys[column]))) + this.separator);
                }
            }
        }
        // Drop the trailing separator of the header line
        FileUtils.writeText(sb.toString().replaceAll(String.valueOf(this.separator) + "\r\n", "\r\n"), new File(this.filePath));
        // The cursor is closed only after the file has been written.
        cursor.close();
        return true;
    }

    /**
     * result is not checked; opening depends only on whether the file exists.
     */
    protected void onExportFinished(Boolean result) {
        super.onPostExecute(result);
        activity.progressDialog.dismiss();
        if (new File(this.filePath).exists()) {
            activity.openFile(new File(this.filePath));
        }
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return writeText(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onExportFinished(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread. The dialog is stored on the activity so onExportFinished can
        // dismiss it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("正在导出数据……");
        activity.progressDialog.setOnCancelListener(new TextExportCancelListener2(this));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }
}

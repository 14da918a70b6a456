/*
 * Exports records from the activity's database to a text file in the background. onPreExecute
 * shows a cancellable progress dialog and stores it on the activity. doInBackground builds a
 * header line plus one line per row, choosing rows by the action bar's navigation index, and
 * writes the text with FileUtils.writeText. onPostExecute dismisses the dialog and passes the file
 * to showExportResult if the file exists. If the dialog is cancelled, the task is cancelled, and
 * AsyncTask then calls onCancelled instead of onPostExecute, so finishExport does not run.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;

class ExportDataTask extends AsyncTask{

    final SideRecordActivity activity;
    private final String filePath;
    private final String separator;

    ExportDataTask(SideRecordActivity _activity, String separator, String filePath) {
        activity = _activity;
        this.separator = separator;
        this.filePath = filePath;
    }

    protected Boolean exportData(Integer... params) {
        Cursor cursor;
        StringBuilder stringBuilder = new StringBuilder();
        // Every title, including the last, is followed by the separator; the trailing one is
        // removed after all lines are built.
        for (int i = 0; i < SideRecordActivity.columnTitles.length; i++) {
            stringBuilder.append(SideRecordActivity.columnTitles[i] + separator);
        }
        stringBuilder.append("\r\n");
        int actionBarType = activity.getSupportActionBar().getSelectedNavigationIndex();
        // Index 0 selects today, 1 yesterday, 2 the start of last week through the end of today,
        // and any other index all rows. Every case is ordered by date ascending.
        switch (actionBarType) {
            case 0:
                cursor = activity.database.queryRows(null,
                        "date>='" + DateUtil.todayStart() + "' and date<='"
                                + DateUtil.todayEnd() + "'", null,
                        "date ASC");
                break;
            case 1:
                cursor = activity.database.queryRows(null,
                        "date>='" + DateUtil.yesterdayStart() + "' and date<='"
                                + DateUtil.yesterdayEnd() + "'", null,
                        "date ASC");
                break;
            case 2:
                cursor = activity.database.queryRows(null,
                        "date>='" + DateUtil.lastWeekStart() + "' and date<='"
                                + DateUtil.todayEnd() + "'", null, "date ASC");
                break;
            default:
                cursor = activity.database.queryRows(null, null, null, "date ASC");
                break;
        }

        while (cursor.moveToNext()) {
            for (int i = 0; i < SideRecordActivity.columnNames.length; i++) {
                // The last column ends the line with \r\n and no separator, so data lines do not
                // end in a separator.
                if (i == SideRecordActivity.columnNames.length - 1) {
                    stringBuilder.append(cursor.getString(cursor.getColumnIndex(SideRecordActivity.columnNames[i])) + "\r\n");
                } else {
                    String text = cursor.getString(cursor.getColumnIndex(SideRecordActivity.columnNames[i]));
                    // Columns 1, 2, 8, 9 and 10 have a fixed label removed from their stored text,
                    // wherever it appears, before the text is written out.
                    switch (i) {
                        case 1:
                            text = text.replaceAll("边坡：", "");
                            break;
                        case 2:
                            text = text.replaceAll("类型：", "");
                            break;
                        case 8:
                            text = text.replaceAll("里程：", "");
                            break;
                        case 9:
                            text = text.replaceAll("偏距：", "");
                            break;
                        case 10:
                            text = text.replaceAll("中桩：", "");
                            break;
                    }
                    stringBuilder.append(text + separator);
                }
            }
        }
        // With separator "," and titles A and B, the header "A,B," followed by a line break
        // becomes "A,B" followed by a line break.
        String text2 = stringBuilder.toString().replaceAll(separator + "\r\n", "\r\n");

        File saveFile = new File(filePath);
        FileUtils.writeText(text2, saveFile);
        cursor.close();
        return true;
    }

    /**
     * Runs on the UI thread through onPostExecute and shows the result only when a file exists at
     * filePath.
     */
    protected void finishExport(Boolean result) {
        super.onPostExecute(result);
        //关闭进度条
        activity.progressDialog.dismiss();
        File file = new File(filePath);
        if (file.exists()) {
            activity.showExportResult(file);
        }
    }

    /**
     * Delegates to exportData; the Boolean it returns is passed to onPostExecute.
     */
    protected Object doInBackground(Object[] params) {
        return exportData();
    }

    protected void onPostExecute(Object result) {
        finishExport((Boolean) result);
    }

    /**
     * The dialog is stored on the activity before doInBackground starts, so finishExport can
     * dismiss it and its cancel listener can stop this task.
     */
    protected void onPreExecute() {
        //创建进度条
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("正在导出数据……");
        activity.progressDialog.setOnCancelListener(new ExportCancelListener4(this));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }
}

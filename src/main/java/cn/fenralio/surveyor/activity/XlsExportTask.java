/*
 * Exports the records shown in XY2KRecordActivity to an .xls workbook using Apache POI's HSSF
 * classes. onPreExecute shows a cancelable progress dialog held in activity.progressDialog.
 * doInBackground runs writeXls, which opens the output stream, builds a styled sheet in memory
 * with a header row and one row per matching record, then writes and closes it. onPostExecute
 * passes to onExportFinished, which dismisses the dialog and opens the file when it exists.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import cn.fenralio.surveyor.adapter.DateUtil;

class XlsExportTask extends AsyncTask<Integer, Integer, Boolean> {

    final XY2KRecordActivity activity;
    private final String filePath;
    private final String sheetName;
    private final String[] headers;

    /**
     * The argument order is filePath, then sheetName, then headers.
     */
    XlsExportTask(XY2KRecordActivity activity, String filePath, String sheetName, String[] headers) {
        this.activity = activity;
        this.filePath = filePath;
        this.sheetName = sheetName;
        this.headers = headers;
    }

    /**
     * Returns false when the file cannot be opened or written; a partly written file is deleted.
     */
    protected Boolean writeXls(Integer... params) {
        try {
            // The stream is opened before the workbook or query are built, so an unwritable path
            // fails at once without reading the database. The stream is kept on
            // activity.outputStream.
            activity.outputStream = new FileOutputStream(this.filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // The workbook lives only in memory until workbook.write serializes it at the end.
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet(this.sheetName);
        // In POI, the default column width is measured in characters, so each column is 15
        // characters wide.
        sheet.setDefaultColumnWidth((short) 15);
        // Header cells get thin borders on all sides, horizontal centering and a bold 12-point
        // font.
        HSSFCellStyle headerStyle = workbook.createCellStyle();
        headerStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        headerStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        headerStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
        headerStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        headerStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        HSSFFont headerFont = workbook.createFont();
        headerFont.setFontHeightInPoints((short) 12);
        headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        headerStyle.setFont(headerFont);
        // Body cells get the same borders and size with normal weight, and are also centered
        // vertically.
        HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        HSSFFont cellFont = workbook.createFont();
        cellFont.setFontHeightInPoints((short) 12);
        cellFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
        cellStyle.setFont(cellFont);
        HSSFRow headerRow = sheet.createRow(0);
        // i and headerIndex advance together, so header cell i holds headers[i] in row 0.
        int i = 0;
        for (int headerIndex = 0; headerIndex < this.headers.length; headerIndex++) {
            HSSFCell cell = headerRow.createCell(i);
            cell.setCellStyle(headerStyle);
            cell.setCellValue(new HSSFRichTextString(this.headers[headerIndex]));
            i++;
        }
        // Selected navigation item picks the date range of the exported records
        Cursor cursor;
        // The date filter matches TextExportTask2. Index 0 selects today, 1 yesterday, and 2 the
        // range from lastWeekStart to today. Any other value, including -1, exports every row,
        // ordered by date.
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
        // Data starts at row 1, below the header. Example: three records fill rows 1 to 3. An HSSF
        // sheet holds at most 65,536 rows, the header included.
        int rowIndex = 1;
        while (cursor.moveToNext()) {
            HSSFRow row = sheet.createRow(rowIndex);
            // Cells follow the order of columnKeys, so recordColumnTitles must line up with it by
            // position.
            for (int column = 0; column < XY2KRecordActivity.columnKeys.length; column++) {
                HSSFCell cell = row.createCell(column);
                cell.setCellStyle(cellStyle);
                cell.setCellValue(new HSSFRichTextString(cursor.getString(cursor.getColumnIndex(XY2KRecordActivity.columnKeys[column]))));
            }
            rowIndex++;
        }
        try {
            // The stream is closed before the cursor.
            workbook.write(activity.outputStream);
            activity.outputStream.close();
            cursor.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The partly written file is removed so that onExportFinished does not open it.
            new File(this.filePath).delete();
            return false;
        }
        return true;
    }

    /**
     * result is not checked; the file is opened whenever it exists on disk.
     */
    protected void onExportFinished(Boolean result) {
        super.onPostExecute(result);
        activity.progressDialog.dismiss();
        if (new File(this.filePath).exists()) {
            activity.openFile(new File(this.filePath));
        }
    }

    /**
     * Runs on a worker thread, so writeXls must not touch views.
     */
    @Override
    protected Boolean doInBackground(Integer... params) {
        return writeXls(params);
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
        // Because the dialog is cancelable, dismissing it by back press cancels the task through
        // XlsExportCancelListener.
        activity.progressDialog.setOnCancelListener(new XlsExportCancelListener(this));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }
}

/*
 * Exports setting-out records to an .xls workbook with Apache POI on a background thread.
 * onPreExecute shows a cancelable progress dialog, doInBackground hands off to exportToExcel, and
 * onPostExecute dismisses the dialog and reports the file if it exists. The progress dialog and
 * the output stream are kept in fields of the activity, so the task and the activity share them.
 * If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no result is
 * reported.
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

//SettingOutRecordActivity -- 导出数据到Excel文件的异步任务。
class ExportExcelTask2 extends AsyncTask<Integer, Integer, Boolean>{
	final SettingOutRecordActivity activity;
	private final String filePath;
	private final String sheetName;
	private final String[] outputFields;
	
	ExportExcelTask2(SettingOutRecordActivity activity, String filePath, String sheetName, String[] outputFields) {
		this.activity = activity;
		this.filePath = filePath;
		this.sheetName = sheetName;
		this.outputFields = outputFields;
	}

	/**
	 * Runs on the background thread. It builds one bold header row from outputFields, then one row
	 * per record in the range picked in the action bar. It returns false if the file cannot be
	 * opened or written (a partly written file is deleted), otherwise true, and afterwards the
	 * file's existence decides what is shown.
	 */
	protected Boolean exportToExcel(Integer... params) {	
		try {
			// The file is created before any query runs, so a path that cannot be opened returns
			// false before any work is done.
			activity.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}			
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		// Every column gets a default width of 15 characters.
		sheet.setDefaultColumnWidth((short) 15);
		// Header style: thin borders on all four sides, centered, 12-point bold.
		HSSFCellStyle style = wb.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		HSSFFont font = wb.createFont();
		font.setFontHeightInPoints((short) 12);// 字体大小
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font); // 选择需要用到的字体格式
		// Body style: the same borders and size, centered horizontally and vertically, not bold.
		HSSFCellStyle cellstyle = wb.createCellStyle();
		cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直
		HSSFFont font3 = wb.createFont();
		font3.setFontHeightInPoints((short) 12);
		font3.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);// 非粗体
		cellstyle.setFont(font3);
		// Row 0 holds the headers, and record rows start at index 1.
		HSSFRow row = sheet.createRow((int) 0);
		int i = 0;
		// i and k advance together, so header cell k always gets outputFields[k].
		for(int k = 0; k < outputFields.length; k ++) {// 表头
			HSSFCell cell = row.createCell(i);
			cell.setCellStyle(style);
			HSSFRichTextString text = new HSSFRichTextString(outputFields[k]);
			cell.setCellValue(text);
			i ++;
		}
		Cursor cousor;
		int index = 1;
		// The action bar's navigation index picks the range: 0 is today, 1 is yesterday, 2 runs
		// from last week's start through today's end, and any other index takes all records. Every
		// branch sorts by date ascending, and the bounds are written into the where clause as
		// quoted literals.
		switch(activity.getSupportActionBar().getSelectedNavigationIndex()) {
			case 0:
				cousor = activity.database.queryRows(null,
						"date>='" + DateUtil.todayStart() +
						"' and date<='" + DateUtil.todayEnd() + "'"
						, null, "date ASC");
				break;
			case 1:
				cousor = activity.database.queryRows(null,
						"date>='" + DateUtil.yesterdayStart() +
						"' and date<='" + DateUtil.yesterdayEnd() + "'"
						, null, "date ASC");
				break;
			case 2:
				cousor = activity.database.queryRows(null,
						"date>='" + DateUtil.lastWeekStart() +
						"' and date<='" + DateUtil.todayEnd() + "'"
						, null, "date ASC");
				break;
			default:
				cousor = activity.database.queryRows(null, null, null, "date ASC");
		}
		// For example, 3 matching records fill rows 1 to 3 under the header.
		while(cousor.moveToNext()) {
			HSSFRow row1 = sheet.createRow((int) index);
			// Cells follow columnKeys, not outputFields. Both arrays must list columns in the
			// same order for headers to line up.
			for (int k = 0; k < SettingOutRecordActivity.columnKeys.length; k++) {
				HSSFCell cell1 = row1.createCell(k);
				cell1.setCellStyle(cellstyle); // 表体
				// Each value is read as a string and written as rich text, so numeric columns end
				// up as text cells.
				String cellStr = cousor.getString(cousor.getColumnIndex(SettingOutRecordActivity.columnKeys[k]));
				HSSFRichTextString text1 = new HSSFRichTextString(cellStr);
				cell1.setCellValue(text1);
			}
			index ++;
		}
		try {
			wb.write(activity.outputStream);
			activity.outputStream.close();
			cousor.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Deleting the partial file keeps handleResult from reporting it, because that check
			// looks at the file, not at the returned flag.
			new File(filePath).delete();
			return false;
		}	
		return true;
	}

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		// This runs on the UI thread and dismisses the dialog before any report, so the dialog
		// closes whatever the result.
		activity.progressDialog.dismiss();
		if((new File(filePath)).exists()) {
			activity.showExportDone(new File(filePath));
		}
	}	

	@Override
	protected Boolean doInBackground(Integer... params) {
		return exportToExcel(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// A new dialog is created for each run and stored on the activity, replacing any earlier
		// one; handleResult later dismisses this same field.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		// A back press or outside tap cancels the task through ExportExcelCancelListener.
		activity.progressDialog.setOnCancelListener(new ExportExcelCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
	
}

/*
 * Writes the level records chosen by the action bar's date filter into a one-sheet .xls workbook
 * on a background thread. onPreExecute shows a cancelable progress dialog and stores it on the
 * activity. doInBackground opens the output stream, which is also kept on the activity, then
 * writes a bold header row from outputFields and one body row per cursor record. onPostExecute
 * dismisses the dialog and shows the result dialog if the file exists. queryRecords is static so
 * that TextExportTask reuses the same date selection.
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

//LevelRecordActivity -- 导出水准记录到Excel文件的异步任务。
class ExcelExportTask extends AsyncTask<Integer, Integer, Boolean>{
	final LevelRecordActivity activity;
	private final String filePath;
	private final String sheetName;
	/**
	 * These labels fill row 0, while body cells come from LevelRecordActivity.columnKeys, so the
	 * two arrays must line up column by column.
	 */
	private final String[] outputFields;
	
	ExcelExportTask(LevelRecordActivity activity, String filePath, String sheetName, String[] outputFields) {
		this.activity = activity;
		this.filePath = filePath;
		this.sheetName = sheetName;
		this.outputFields = outputFields;
	}

	/**
	 * 按导航栏所选日期范围查询记录：0 今天，1 昨天，2 前一周到今天，其他为所有记录，按日期升序。
	 */
	static Cursor queryRecords(LevelRecordActivity activity) {
		switch(activity.getSupportActionBar().getSelectedNavigationIndex()) {
			case 0:
				return activity.queryRecords(DateUtil.todayStart(), DateUtil.todayEnd());
			case 1:
				return activity.queryRecords(DateUtil.yesterdayStart(), DateUtil.yesterdayEnd());
			case 2:
				return activity.queryRecords(DateUtil.lastWeekStart(), DateUtil.todayEnd());
			default:
				return activity.database.queryRows(null, null, null, "date ASC");
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		try {
			// If the path cannot be opened, for example because its folder is missing, the task
			// returns false before any workbook is built.
			activity.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		// Every column defaults to a width of 15 characters.
		sheet.setDefaultColumnWidth((short) 15);
		// Header style: thin borders on all sides, centered, 12 pt bold.
		HSSFCellStyle style = wb.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		HSSFFont font = wb.createFont();
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		// Body style: the same borders and size, not bold, and also centered vertically.
		HSSFCellStyle cellstyle = wb.createCellStyle();
		cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		cellstyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		HSSFFont font3 = wb.createFont();
		font3.setFontHeightInPoints((short) 12);
		font3.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		cellstyle.setFont(font3);
		HSSFRow row = sheet.createRow(0);// 表头
		for(int k = 0; k < outputFields.length; k ++) {
			HSSFCell cell = row.createCell(k);
			cell.setCellStyle(style);
			cell.setCellValue(new HSSFRichTextString(outputFields[k]));
		}
		Cursor cursor = queryRecords(activity);
		// Data rows start at index 1 because row 0 holds the header.
		int index = 1;
		while(cursor.moveToNext()) {
			HSSFRow row1 = sheet.createRow(index);
			for (int k = 0; k < LevelRecordActivity.columnKeys.length; k++) {
				HSSFCell cell1 = row1.createCell(k);
				cell1.setCellStyle(cellstyle); // 表体
				// Each value is read as a string whatever its column type, so numbers land in the
				// sheet as text.
				cell1.setCellValue(new HSSFRichTextString(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[k]))));
			}
			index ++;
		}
		try {
			// The whole workbook is written in one pass. On an IO error the partial file is
			// deleted, so onPostExecute, which only checks that the file exists, shows no result.
			wb.write(activity.outputStream);
			activity.outputStream.close();
			cursor.close();
		} catch (IOException e) {
			e.printStackTrace();
			new File(filePath).delete();
			return false;
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		activity.progressDialog.dismiss();
		// Success is judged by the file on disk, not by the returned Boolean.
		if((new File(filePath)).exists()) {
			activity.showExportResultDialog(new File(filePath));
		}
	}
	
	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		// Cancelling the dialog goes to ExportExcelCancelListener, which is given this task.
		activity.progressDialog.setOnCancelListener(new ExportExcelCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
	
}

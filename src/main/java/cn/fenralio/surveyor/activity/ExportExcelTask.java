/*
 * Exports the points query to a one-sheet .xls workbook with Apache POI on a background thread,
 * behind a progress dialog the user can cancel. onPreExecute creates the dialog in
 * activity.progressDialog, and finishExport dismisses it. exportWorkbook writes to
 * activity.outputStream: a header row from headers, then one row per cursor row across
 * PointsActivity.columnKeys. finishExport decides whether to show the done dialog by checking
 * whether the file exists, not by the returned Boolean.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import cn.fenralio.surveyor.adapter.Util;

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

class ExportExcelTask extends AsyncTask {

	private final String filePath;

	private final String sheetName;

	private final String[] headers;

	final PointsActivity activity;

	ExportExcelTask(final PointsActivity activity, String filePath,
			String sheetName, String[] headers) {
		this.activity = activity;
		this.filePath = filePath;
		this.sheetName = sheetName;
		this.headers = headers;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return exportWorkbook();
	}

	@Override
	protected void onPostExecute(Object result) {
		finishExport((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog is kept on the activity so that finishExport can dismiss it; cancelling it
		// goes through ExportCancelListener, which calls cancel(true).
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		activity.progressDialog.setOnCancelListener(new ExportCancelListener(
				this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}

	/**
	 * The params are ignored; it returns false when the file can't be opened or when writing
	 * throws an IOException.
	 */
	protected Boolean exportWorkbook(Integer... params) {
		try {
			// Opening the stream creates or truncates the file, so a file exists from here on
			// unless the IOException path deletes it.
			activity.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet(sheetName);
		// Every column gets a default width of 15 characters.
		sheet.setDefaultColumnWidth((short) 15);
		// The header style is thin-bordered, centred, bold and 12 pt; the body style below has the
		// same borders but normal weight and also centres vertically.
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
		// posHeader advances in step with i, so header cell i holds headers[i].
		int posHeader = 0;
		for (int i = 0; i < headers.length; i++) {
			HSSFCell headerCell = headerRow.createCell(posHeader);
			headerCell.setCellStyle(headerStyle);
			headerCell.setCellValue(new HSSFRichTextString(headers[i]));
			posHeader++;
		}
		Cursor cursor = activity.queryPoints();
		// Row 0 holds the headers, so data starts at row 1; for example, three cursor rows fill
		// sheet rows 1 to 3.
		int posRow = 1;
		while (cursor.moveToNext()) {
			HSSFRow row = sheet.createRow(posRow);
			for (int i = 0; i < PointsActivity.columnKeys.length; i++) {
				HSSFCell cell = row.createCell(i);
				cell.setCellStyle(cellStyle);
				String content;
				// Column 0 holds a type code: "1" becomes control point (控制点), "2" stake-out point
				// (放样点) and "3" record point (记录点), while any other value, including null, is also
				// written as control point.
				if (i == 0) {
					if ("1".equals(cursor.getString(cursor
							.getColumnIndex(PointsActivity.columnKeys[i])))) {
						content = "控制点";
					} else if ("2".equals(cursor.getString(cursor
							.getColumnIndex(PointsActivity.columnKeys[i])))) {
						content = "放样点";
					} else if ("3".equals(cursor.getString(cursor
							.getColumnIndex(PointsActivity.columnKeys[i])))) {
						content = "记录点";
					} else {
						content = "控制点";
					}
				} else if (i == 3 || i == 4 || i == 5) {
					content = Util.formatDouble(cursor.getDouble(cursor
							.getColumnIndex(PointsActivity.columnKeys[i])),
							MainActivity.notNumberDigits);
				} else {
					content = cursor.getString(cursor
							.getColumnIndex(PointsActivity.columnKeys[i]));
				}
				cell.setCellValue(new HSSFRichTextString(content));
			}
			posRow++;
		}
		try {
			// The workbook is written and the stream closed before the cursor is closed; on an
			// IOException the partial file is deleted and false is returned.
			workbook.write(activity.outputStream);
			activity.outputStream.close();
			cursor.close();
		} catch (IOException e) {
			e.printStackTrace();
			new File(filePath).delete();
			return false;
		}
		// A failed write leaves no file; finishExport judges the result by whether the file exists.
		return true;
	}

	/**
	 * The progress dialog is always dismissed, and the done dialog appears only if the output file
	 * exists.
	 */
	protected void finishExport(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		if (new File(filePath).exists()) {
			activity.showExportDoneDialog(new File(
					filePath));
		}
	}
}

/*
 * Exports the batch calculation results to an .xls spreadsheet in the background with Apache POI.
 * onPreExecute shows a cancelable progress dialog stored on the activity, doInBackground calls
 * writeExcel, and onPostExecute hands over to finishExport, which dismisses that dialog and shows
 * the done dialog. writeExcel writes a bold header row, then data rows taken from the activity's
 * results, rowData and columnData lists. The order of those rows is set by the action bar
 * navigation index, and only columns whose check box is ticked are kept. The output stream and
 * progress dialog live on the activity, so the task and the activity share them.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.CheckBox;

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

import cn.fenralio.surveyor.model.CalcResultItem;

class CalcTask extends AsyncTask<Integer, Integer, Boolean> {
	/**
	 * Owning screen; it supplies the three row lists and the navigation index, and holds the
	 * output stream and progress dialog this task sets.
	 */
	final BatchCalResultActivity activity;
	private final String filePath;
	private final String sheetName;
	private final String[] headers;
	/**
	 * Parallel to the column indexes: checkBoxes[j] decides whether column j is written, so it
	 * needs at least as many entries as headers and as each row's values array.
	 */
	private final CheckBox[] checkBoxes;

	CalcTask(BatchCalResultActivity calc, String filePath, String sheetName,
			String[] headers, CheckBox[] checkBoxes) {
		this.activity = calc;
		this.filePath = filePath;
		this.sheetName = sheetName;
		this.headers = headers;
		this.checkBoxes = checkBoxes;
	}

	/**
	 * Returns false if the file cannot be opened or written (a partly written file is deleted),
	 * otherwise true.
	 * The params are not read.
	 */
	protected Boolean writeExcel(Integer... p1) {
		// The stream is opened before any sheet work, so a bad path returns false at once and no
		// workbook is built.
		try {
			activity.outputStream = new FileOutputStream(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		}
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet(sheetName);
		// Default width of 15 character units for every column, since no column is sized on its
		// own.
		sheet.setDefaultColumnWidth((short) 15);
		// 生成一个样式
		HSSFCellStyle titleStyle = wb.createCellStyle();
		// 设置这些样式
		titleStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		titleStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		titleStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		titleStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// 生成一个字体
		HSSFFont titleFont = wb.createFont();
		titleFont.setFontHeightInPoints((short) 12);
		titleFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		// 把字体应用到当前的样式
		titleStyle.setFont(titleFont);

		// 生成并设置另一个样式
		HSSFCellStyle dataStyle = wb.createCellStyle();
		dataStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		dataStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		dataStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		dataStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		dataStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// Only data cells get vertical centering; apart from that the two styles differ just in
		// font weight.
		dataStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		// 生成另一个字体
		HSSFFont dataFont = wb.createFont();
		dataFont.setFontHeightInPoints((short) 12);
		dataFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		dataStyle.setFont(dataFont);
		// 创建标题行(第一行)
		HSSFRow row = sheet.createRow(0);
		// Unticked columns are skipped, not left blank: cellCount advances only on a written cell.
		// With four headers and only boxes 0 and 2 ticked, headers[0] lands in cell 0 and
		// headers[2] in cell 1; data rows reset cellCount and compress the same way.
		int cellCount = 0;
		for (int a = 0; a < headers.length; a++) {
			// Header position a and data value index j use the same box, so a header and its data
			// column are kept or dropped together.
			if (checkBoxes[a].isChecked()) {
				HSSFCell cell = row.createCell(cellCount);
				cell.setCellStyle(titleStyle);
				HSSFRichTextString text = new HSSFRichTextString(headers[a]);
				cell.setCellValue(text);
				cellCount++;
			}
		}
		// 创建数据行(第二行第三行第四行……)
		int rowCount = 1;
		// The navigation index picks the row order: 0 and 1 interleave the lists by index i, 2 and
		// 3 write each list as a block, 4 to 6 write a single list, and any other index leaves
		// only the header.
		switch (activity.getSupportActionBar().getSelectedNavigationIndex()) {
		case 0:
			// Case 0 writes, for each i, results[i], then rowData[i], then columnData[i], the last
			// two only while i is within their size. With two results, one rowData entry and no
			// columnData, row 1 is results[0], row 2 is rowData[0] and row 3 is results[1].
			// Entries of rowData or columnData past results.size() are not written in this order,
			// since the loop is bounded by results.
			for (int i = 0; i < activity.results.size(); i++) {
				row = sheet.createRow(rowCount);
				// Each row's cells come from CalcResultItem.getValues, one string per column
				// index.
				String[] rowShowData = ((CalcResultItem) activity.results.get(i)).getValues();
				cellCount = 0;
				for (int j = 0; j < rowShowData.length; j++) {
					// 可能不需要某一列
					if (checkBoxes[j].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = rowShowData[j];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
				// The size check lets a shorter list simply stop contributing rows instead of
				// throwing.
				if (i < activity.rowData.size()) {
					row = sheet.createRow(rowCount);
					String[] showBeginMileage = ((CalcResultItem) activity.rowData.get(i)).getValues();
					cellCount = 0;
					for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
						// 可能不需要某一列
						if (checkBoxes[j2].isChecked()) {
							HSSFCell cell = row.createCell(cellCount);
							cell.setCellStyle(dataStyle);
							String cellData = showBeginMileage[j2];
							HSSFRichTextString text;
							text = new HSSFRichTextString(cellData);
							cell.setCellValue(text);
							cellCount++;
						}
					}
					rowCount++;
				}
				if (i < activity.columnData.size()) {
					row = sheet.createRow(rowCount);
					String[] showBeginMileage = ((CalcResultItem) activity.columnData.get(i)).getValues();
					cellCount = 0;
					for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
						// 可能不需要某一列
						if (checkBoxes[j2].isChecked()) {
							HSSFCell cell = row.createCell(cellCount);
							cell.setCellStyle(dataStyle);
							String cellData = showBeginMileage[j2];
							HSSFRichTextString text;
							text = new HSSFRichTextString(cellData);
							cell.setCellValue(text);
							cellCount++;
						}
					}
					rowCount++;
				}
			}
			break;
		case 1:
			// Case 1 is case 0 with rowData[i] placed before results[i]; columnData[i] still comes
			// last.
			for (int i = 0; i < activity.results.size(); i++) {
				if (i < activity.rowData.size()) {
					row = sheet.createRow(rowCount);
					String[] showBeginMileage = ((CalcResultItem) activity.rowData.get(i)).getValues();
					cellCount = 0;
					for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
						// 可能不需要某一列
						if (checkBoxes[j2].isChecked()) {
							HSSFCell cell = row.createCell(cellCount);
							cell.setCellStyle(dataStyle);
							String cellData = showBeginMileage[j2];
							HSSFRichTextString text;
							text = new HSSFRichTextString(cellData);
							cell.setCellValue(text);
							cellCount++;
						}
					}
					rowCount++;
				}
				row = sheet.createRow(rowCount);
				String[] rowShowData = ((CalcResultItem) activity.results.get(i)).getValues();
				cellCount = 0;
				for (int j = 0; j < rowShowData.length; j++) {
					// 可能不需要某一列
					if (checkBoxes[j].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = rowShowData[j];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;

				if (i < activity.columnData.size()) {
					row = sheet.createRow(rowCount);
					String[] showBeginMileage = ((CalcResultItem) activity.columnData.get(i)).getValues();
					cellCount = 0;
					for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
						// 可能不需要某一列
						if (checkBoxes[j2].isChecked()) {
							HSSFCell cell = row.createCell(cellCount);
							cell.setCellStyle(dataStyle);
							String cellData = showBeginMileage[j2];
							HSSFRichTextString text;
							text = new HSSFRichTextString(cellData);
							cell.setCellValue(text);
							cellCount++;
						}
					}
					rowCount++;
				}
			}
			break;
		case 2:
			// Case 2 writes all results, then all rowData, then all columnData, each list in full
			// regardless of the others' sizes.
			for (int i = 0; i < activity.results.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] rowShowData = ((CalcResultItem) activity.results.get(i)).getValues();
				cellCount = 0;
				for (int j = 0; j < rowShowData.length; j++) {
					// 可能不需要某一列
					if (checkBoxes[j].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = rowShowData[j];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			for (int i = 0; i < activity.rowData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.rowData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			for (int i = 0; i < activity.columnData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.columnData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			break;
		case 3:
			// Case 3 matches case 2 but puts the rowData block first.
			for (int i = 0; i < activity.rowData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.rowData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			for (int i = 0; i < activity.results.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] rowShowData = ((CalcResultItem) activity.results.get(i)).getValues();
				cellCount = 0;
				for (int j = 0; j < rowShowData.length; j++) {
					// 可能不需要某一列
					if (checkBoxes[j].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = rowShowData[j];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			for (int i = 0; i < activity.columnData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.columnData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			break;
		case 4:
			// Cases 4, 5 and 6 each write one list only: results, rowData and columnData in turn.
			for (int i = 0; i < activity.results.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] rowShowData = ((CalcResultItem) activity.results.get(i)).getValues();
				cellCount = 0;
				for (int j = 0; j < rowShowData.length; j++) {
					// 可能不需要某一列
					if (checkBoxes[j].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = rowShowData[j];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			break;
		case 5:
			for (int i = 0; i < activity.rowData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.rowData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			break;
		case 6:
			for (int i = 0; i < activity.columnData.size(); i++) {
				row = sheet.createRow(rowCount);
				String[] showBeginMileage = ((CalcResultItem) activity.columnData.get(i)).getValues();
				cellCount = 0;
				for (int j2 = 0; j2 < showBeginMileage.length; j2++) {
					// 可能不需要某一列
					if (checkBoxes[j2].isChecked()) {
						HSSFCell cell = row.createCell(cellCount);
						cell.setCellStyle(dataStyle);
						String cellData = showBeginMileage[j2];
						HSSFRichTextString text;
						text = new HSSFRichTextString(cellData);
						cell.setCellValue(text);
						cellCount++;
					}
				}
				rowCount++;
			}
			break;
		default:
			break;
		}

		// The workbook lives in memory until here, and write serializes it to the stream opened at
		// the start. On an IOException the file is removed so no partial spreadsheet remains, and
		// false is returned.
		try {
			wb.write(activity.outputStream);
			activity.outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			new File(filePath).delete();
			return false;
		}
		return true;
	}

	/**
	 * Runs on the UI thread through onPostExecute. It checks the file on disk rather than result,
	 * so the done dialog appears whenever a file exists at filePath.
	 */
	protected void finishExport(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		File file = new File(filePath);
		if (file.exists()) {
			activity.showExportDoneDialog(file);
		}
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// Runs on a worker thread; the whole workbook build and write happens here, away from the
		// UI.
		return writeExcel(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishExport(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. The dialog is stored on the activity so
		// finishExport can dismiss it, and cancelling it goes to a TaskCancelListener given this
		// task.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		activity.progressDialog
				.setOnCancelListener(new TaskCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
}

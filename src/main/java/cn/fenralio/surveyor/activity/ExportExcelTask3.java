/*
 * Exports the records listed in SideRecordActivity to an .xls file in the background. onPreExecute
 * shows a cancelable progress dialog that cancels this task through ExportCancelListener3.
 * doInBackground runs exportWorkbook, which opens the stream into the activity's outputStream
 * field, writes a bold header row and then one row per record, and reports success. onPostExecute
 * passes that result to onExportFinished, which dismisses the dialog and opens the file if it
 * exists. A cancelled task gets AsyncTask's onCancelled instead of onPostExecute, so the file is
 * not opened.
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

class ExportExcelTask3 extends AsyncTask
{
	final SideRecordActivity activity;
	private final String filePath;
	private final String sheetName;
	private final String[] titles;
	ExportExcelTask3(SideRecordActivity activity, String filePath,
			String sheetName, String[] titles)
	{
		this.activity = activity;
		this.filePath = filePath;
		this.sheetName = sheetName;
		this.titles = titles;
	}
	
	/**
	 * Runs off the UI thread and returns false if the output file cannot be opened or written. The header goes in row 0 and records start
	 * at row 1.
	 */
	protected Boolean exportWorkbook(Integer... values)
	{
		try
		{
			activity.outputStream = new FileOutputStream(filePath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return false;
		}
		HSSFWorkbook workbook = new HSSFWorkbook();// 产生workbook对象
		HSSFSheet sheet = workbook.createSheet(sheetName);// 产生sheet对象
		// The width is counted in characters and applies to every column that has no explicit
		// width.
		sheet.setDefaultColumnWidth((short) 15);// 设置列宽
		
		// 产生表格标题行以及样式
		HSSFCellStyle style1 = workbook.createCellStyle();
		style1.setBorderBottom(HSSFCellStyle.BORDER_THIN); // 下边框
		style1.setBorderLeft(HSSFCellStyle.BORDER_THIN);// 左边框
		style1.setBorderRight(HSSFCellStyle.BORDER_THIN);// 右边框
		style1.setBorderTop(HSSFCellStyle.BORDER_THIN);// 上边框
		style1.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 水平居中
		HSSFFont font1 = workbook.createFont();
		font1.setFontHeightInPoints((short) 12);// 字符大小
		font1.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);// 粗体
		style1.setFont(font1);// 选择需要用到的字体格式
		
		// 产生普通单元格样式
		HSSFCellStyle style2 = workbook.createCellStyle();
		style2.setBorderBottom(HSSFCellStyle.BORDER_THIN); // 下边框
		style2.setBorderLeft(HSSFCellStyle.BORDER_THIN);// 左边框
		style2.setBorderRight(HSSFCellStyle.BORDER_THIN);// 右边框
		style2.setBorderTop(HSSFCellStyle.BORDER_THIN);// 上边框
		style2.setAlignment(HSSFCellStyle.ALIGN_CENTER);// 水平居中
		style2.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);// 垂直居中
		HSSFFont font2 = workbook.createFont();
		font2.setFontHeightInPoints((short) 12);// 字符大小
		font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);// 非粗体
		style2.setFont(font2);
		
		// 产生表头行
		HSSFRow row1 = sheet.createRow(0);
		HSSFCell cell1 = null;
		int index = 0;
		// index advances with j, so header title j lands in column j.
		for (int j=0; j < titles.length; j++)
		{
			cell1 = row1.createCell(index);
			cell1.setCellStyle(style1);
			cell1.setCellValue(new HSSFRichTextString(titles[j]));
			index++;
		}
		
		// 定义Cursor
		Cursor c = null;
		// 根据筛选条件执行查询语句
		switch (activity.getSupportActionBar().getSelectedNavigationIndex())
		{
			case 0:
				c = activity.database.queryRows(null, "date"
						+ ">='" + DateUtil
						.todayStart() +
						"' and " + "date" +
						"<='" + DateUtil.todayEnd() +
						"'", null, "date ASC");
				break;
			case 1:
				c = activity.database.queryRows(null, "date"
						+ ">='" + DateUtil
						.yesterdayStart() +
						"' and " + "date" +
						"<='" + DateUtil.yesterdayEnd() +
						"'", null, "date ASC");
				break;
			case 2:
				c = activity.database.queryRows(null, "date"
						+ ">='" + DateUtil
						.lastWeekStart() +
						"' and " + "date" +
						"<='" + DateUtil.todayEnd() +
						"'", null, "date ASC");
				break;
			default:
				c = activity.database.queryRows(null, null, null, "date ASC");
		}
		// Data rows start at 1 because row 0 holds the header.
		int m=1;
		// 过滤条件满足，行指针下移
		while (c.moveToNext())
		{
			HSSFRow row2 = sheet.createRow(m);
			HSSFCell cell2 = null;
			int n = 0;
			// n equals i on every pass, so record column i is read from columnNames[i] and written
			// to cell i.
			for (int i = 0; i < SideRecordActivity.columnNames.length; i++)
			{
				cell2 = row2.createCell(n);
				cell2.setCellStyle(style2);
				String value = c.getString(c.getColumnIndex(SideRecordActivity.columnNames[n]));
				// Columns 1, 2, 8, 9 and 10 have every occurrence of a fixed label removed, so the
				// cell keeps only the remaining text.
				switch (n)
				{
					case 1:
						value = value.replaceAll("边坡：", "");
						break;
					case 2:
						value = value.replaceAll("类型：", "");
						break;
					case 8:
						value = value.replaceAll("里程：", "");
						break;
					case 9:
						value = value.replaceAll("偏距：", "");
						break;
					case 10:
						value = value.replaceAll("中桩：", "");
						break;
				}
				cell2.setCellValue(new HSSFRichTextString(value));
				n++;
			}
			m++;
		}
		
		try
		{
			// The workbook lives only in memory until this write. If writing or closing fails, the
			// partly written file is deleted and false is returned.
			workbook.write(activity.outputStream);// 写入输出流
			activity.outputStream.close();// 关闭输出流
			c.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			new File(filePath).delete();
			return false;
		}
		return true;
	}
	
	/**
	 * Runs on the UI thread. It opens the file whenever the file exists, without reading result.
	 */
	protected void onExportFinished(Boolean result)
	{
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		
		File file = new File(filePath);
		if (file.exists())
		{
			activity.openFile(file);
		}
	}
	
	protected void onPreExecute()
	{
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		// Cancelling the dialog, for example with the back key, cancels the task with
		// interruption.
		activity.progressDialog.setOnCancelListener(new ExportCancelListener3(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();// 进度框显示出来
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return exportWorkbook();
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		onExportFinished((Boolean) result);
	}
}

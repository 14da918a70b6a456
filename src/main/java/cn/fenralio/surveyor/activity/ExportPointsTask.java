/*
 * Writes the points returned by PointsActivity.queryPoints to a text file on a background thread.
 * onPreExecute shows a cancellable progress dialog stored on the activity. doInBackground builds
 * the whole file in memory and writes it, and onPostExecute dismisses that dialog and offers the
 * file only if it exists.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.Util;

/**
 * 导出坐标的异步任务类
 */
class ExportPointsTask extends AsyncTask<Integer, Integer, Boolean> {

	private final String outputFile;
	private final String separator;
	final PointsActivity pointsActivity;

	ExportPointsTask(PointsActivity pointsActivity, String separator,
			String outputFile) {
		this.pointsActivity = pointsActivity;
		this.separator = separator;
		this.outputFile = outputFile;
	}

	/**
	 * 处理导出内容
	 */
	protected Boolean buildExportContent(Integer... params) {
		StringBuilder sb = new StringBuilder();
		// 添加标题行
		for (int i = 0; i < PointsActivity.columnHeaderNames.length; i++) {
			// Every header, the last included, is followed by the separator; the trailing one is
			// stripped before writing, so "A,B," plus CRLF becomes "A,B" plus CRLF.
			sb.append(PointsActivity.columnHeaderNames[i] + separator);
		}
		sb.append("\r\n");
		// 添加内容
		Cursor cursor = pointsActivity.queryPoints();
		while (cursor.moveToNext()) {
			for (int i = 0; i < PointsActivity.columnKeys.length; i++) {
				// The last key is checked first, so it is always written as raw text followed by
				// CRLF, whatever its index.
				if (i == PointsActivity.columnKeys.length - 1) {
					sb.append(cursor.getString(cursor
							.getColumnIndex(PointsActivity.columnKeys[i]))
							+ "\r\n");
				} else {
					String data = null;

					// Column 0 holds a point type code; "1", "2" and "3" map to their labels, and
					// any other value, null included, is written as the first label.
					if (i == 0) {
						// 处理点类型项目
						if ("1".equals(cursor.getString(cursor
								.getColumnIndex(PointsActivity.columnKeys[i]))))
							data = "控制点";
						else if ("2".equals(cursor
								.getString(cursor.getColumnIndex(PointsActivity.columnKeys[i]))))
							data = "放样点";
						else if ("3".equals(cursor
								.getString(cursor.getColumnIndex(PointsActivity.columnKeys[i]))))
							data = "记录点";
						else
							data = "控制点";

					} else if (i == 3 || i == 4 || i == 5) {
						// 处理东、北、高程
						double mid = cursor.getDouble(cursor
								.getColumnIndex(PointsActivity.columnKeys[i]));
						// Columns 3 to 5 are read as doubles and formatted with the digit count in
						// MainActivity.notNumberDigits.
						data = Util
								.formatDouble(mid, MainActivity.notNumberDigits);
					} else
						data = cursor.getString(cursor
								.getColumnIndex(PointsActivity.columnKeys[i]));

					sb.append(data + separator);
				}
			}
		}
		// 保存文件前去掉以分隔符结束的行（换行）末尾的分隔符
		String temp = sb.toString().replaceAll(separator + "\r\n", "\r\n");

		FileUtils.writeText(temp, new File(outputFile));
		cursor.close();

		return true;
	}

	/**
	 * 处理导出结果
	 */
	protected void finishExport(Boolean result) {
		super.onPostExecute(result);
		pointsActivity.progressDialog.dismiss();
		// Success is judged by the output file existing, not by the Boolean result, which
		// buildExportContent always sets to true.
		if (new File(outputFile).exists())
			pointsActivity.showExportDoneDialog(new File(outputFile));
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return buildExportContent(params);
	}

	/**
	 * 处理导出后动作
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		finishExport(result);
	}

	/**
	 * 异步任务开始执行时，显示提示并提供取消任务的机制
	 */
	@Override
	protected void onPreExecute() {
		pointsActivity.progressDialog = new ProgressDialog(pointsActivity);
		pointsActivity.progressDialog.setMessage("正在导出数据……");
		pointsActivity.progressDialog
				.setOnCancelListener(new ExportCancelListener2(this));
		pointsActivity.progressDialog.setCancelable(true);
		pointsActivity.progressDialog.show();
	}

}

/*
 * Writes the level records chosen by the date filter as delimited text on a background thread. The
 * output is a header line from columnTitles, then one line per record from columnKeys, all with
 * CRLF line ends. It follows the same dialog flow as ExcelExportTask but cancels through
 * ExportTextCancelListener.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

import cn.fenralio.surveyor.adapter.FileUtils;

//LevelRecordActivity -- 导出水准记录到Text文件的异步任务。
class TextExportTask extends AsyncTask<Integer, Integer, Boolean>{
	final LevelRecordActivity activity;
	private final String separator;
	private final String filePath;
	
	TextExportTask(LevelRecordActivity activity, String separator, String filePath) {
		this.activity = activity;
		this.separator = separator;
		this.filePath = filePath;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < LevelRecordActivity.columnTitles.length; i ++) {
			// Every field, the last one too, gets a trailing separator; the replace below strips
			// the one before each line end.
			sb.append(LevelRecordActivity.columnTitles[i] + separator);
		}
		sb.append("\r\n");
		Cursor cursor = ExcelExportTask.queryRecords(activity);
		while(cursor.moveToNext()) {
			for(int k = 0; k < LevelRecordActivity.columnKeys.length; k ++) {
				sb.append(cursor.getString(cursor.getColumnIndex(LevelRecordActivity.columnKeys[k])) + separator);
			}
			sb.append("\r\n");
		}
		// 去掉行末的分隔符
		FileUtils.writeText(sb.toString().replaceAll(separator + "\r\n", "\r\n"), new File(filePath));
		cursor.close();
		// This always returns true; onPostExecute checks the file on disk instead.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		activity.progressDialog.dismiss();
		if((new File(filePath)).exists()) {
			activity.showExportResultDialog(new File(filePath));
		}
	}
	
	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		activity.progressDialog.setOnCancelListener(new ExportTextCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
	
}

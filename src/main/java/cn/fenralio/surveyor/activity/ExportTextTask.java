/*
 * Exports records as delimited text on a background thread. onPreExecute shows a cancelable
 * progress dialog stored on the activity. doInBackground builds the whole file in memory through
 * exportToText and writes it with a single call. onPostExecute dismisses the dialog and reports
 * the file if it exists. The header comes from columnTitles and each row from columnKeys, so both
 * must list columns in the same order.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;

//SettingOutRecordActivity -- 导出数据到Text文件的异步任务。
class ExportTextTask extends AsyncTask<Integer, Integer, Boolean>{
	final SettingOutRecordActivity activity;
	private final String separator;
	private final String filePath;
	
	ExportTextTask(SettingOutRecordActivity activity, String separator, String filePath) {
		this.activity = activity;
		this.separator = separator;
		this.filePath = filePath;
	}

	protected Boolean exportToText(Integer... params) {
		StringBuilder sb = new StringBuilder();	
		for(int i = 0; i < SettingOutRecordActivity.columnTitles.length; i ++) {
			// A separator follows every title, including the last; the cleanup step before the
			// write removes that trailing one.
			sb.append(SettingOutRecordActivity.columnTitles[i] + separator);
		}
		// Lines end with CRLF.
		sb.append("\r\n");
		Cursor cousor;
		// The range choice matches the Excel export: 0 is today, 1 is yesterday, 2 runs from last
		// week's start to today's end, and any other index takes all records, sorted by date
		// ascending.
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
		while(cousor.moveToNext()) {
			for(int k = 0; k < SettingOutRecordActivity.columnKeys.length; k ++) {
				// The last column ends the line instead of taking a separator.
				if(k == (SettingOutRecordActivity.columnKeys.length - 1)) {
					sb.append(cousor.getString(cousor.getColumnIndex(SettingOutRecordActivity.columnKeys[k])) + "\r\n");
				}
				else {
					sb.append(cousor.getString(cousor.getColumnIndex(SettingOutRecordActivity.columnKeys[k])) + separator);
				}
			}
		}
		// Removes a separator that sits right before a line break, so "a,b,\r\n" becomes
		// "a,b\r\n"; this trims the header's trailing separator.
		String str = sb.toString().replaceAll(separator + "\r\n", "\r\n");
		FileUtils.writeText(str, new File(filePath));
		cousor.close();
		// true is returned on every path that reaches this point; handleResult decides what to
		// show by whether the file exists.
		return true;
	}

	/**
	 * This runs on the UI thread: it dismisses the progress dialog, then reports the file only if
	 * it exists.
	 */
	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		if((new File(filePath)).exists()) {
			activity.showExportDone(new File(filePath));
		}
	}	

	@Override
	protected Boolean doInBackground(Integer... params) {
		return exportToText(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		// A new dialog is created for each run and stored on the activity; handleResult dismisses
		// this same field.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在导出数据……");
		activity.progressDialog.setOnCancelListener(new ExportTextCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
	
}

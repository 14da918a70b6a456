/*
 * Loads batch calculation results for BatchCalResultActivity on a background thread and shows them
 * in its table. onPreExecute shows a cancellable progress dialog. doInBackground reads three lists
 * with FileUtils.readObject from hidden temp files under the current road's project folder into
 * the activity. onPostExecute dismisses the dialog and sets a new BatchResultTableAdapter on the
 * table.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.tablefixheaders.TableFixHeaders;

import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;

/** 加载批量计算结果并显示到表格 */
final class LoadResultsTask extends AsyncTask<Integer, Void, Boolean> {
	final BatchCalResultActivity activity;
	LoadResultsTask(BatchCalResultActivity activity) {
		this.activity = activity;
	}
	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d\u6570\u636e\u2026\u2026");
		// Cancelling the dialog cancels this task. AsyncTask then skips onPostExecute, so the
		// table is not rebuilt.
		activity.progressDialog.setOnCancelListener(new LoadCancelListener(this));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.show();
	}
	protected Boolean loadResults(Integer... params) {
		File middleResult = new File(
			MainActivity.projectDir + "/" + MainActivity.road.getName() + "/.middleResultTemp");
		File leftResult = new File(
			MainActivity.projectDir + "/" + MainActivity.road.getName() + "/.leftResultTemp");
		File rightResult = new File(
			MainActivity.projectDir + "/" + MainActivity.road.getName() + "/.rightResultTemp");
		// If any of the three files is missing, nothing is read and the activity keeps its earlier
		// lists. The result is true in every case.
		if (!middleResult.exists() || !leftResult.exists()
				|| !rightResult.exists()) {
			return true;
		} else {
			try {
				// The left file fills rowData, the right file fills columnData and the middle file
				// fills results, in that order.
				activity.rowData = (ArrayList) FileUtils
						.readObject(leftResult);
				activity.columnData = (ArrayList) FileUtils
						.readObject(rightResult);
				activity.results = (ArrayList) FileUtils
						.readObject(middleResult);
			} catch (ClassCastException ex) {
				// A failure is only printed. Lists assigned before the failing read keep their new
				// values, and the later ones keep their old values.
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	protected void showResults(Boolean result) {
		super.onPostExecute(result);
		activity.progressDialog.dismiss();
		TableFixHeaders table = (TableFixHeaders) activity
				.findViewById(R.id.table);

		// Create a table adapter based on the data and assign it to the
		// table.
		BatchResultTableAdapter adapter = new BatchResultTableAdapter(
				activity,
				activity,
				activity.getSupportActionBar().getSelectedNavigationIndex(),
				activity.columnBoxes);
		table.setAdapter(adapter);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		return loadResults(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResults(result);
	}
}

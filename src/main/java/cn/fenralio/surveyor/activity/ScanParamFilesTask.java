package cn.fenralio.surveyor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the named parameter files and builds the route list in the background. The result replaces
 * files on the UI thread.
 */
class ScanParamFilesTask extends AsyncTask {

	final OneKeyImportActivity activity;

	private final String[] names;

	ScanParamFilesTask(final OneKeyImportActivity activity,
			final String[] names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return scanParamFiles((File[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showScanResult((ArrayList) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setSupportProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Params are ignored; the scan reads activity.paramDir.
	 */
	protected ArrayList scanParamFiles(File... params) {
		activity.searchVolumes(names);
		return activity.listSubDirs(activity.paramDir);
	}

	protected void showScanResult(ArrayList result) {
		super.onPostExecute(result);
		activity.setSupportProgressBarIndeterminateVisibility(false);
		// files is replaced before the routes are refreshed and counted.
		activity.files = result;
		activity.refreshItems();
		activity.adapter.notifyDataSetChanged();
		// An empty list after refresh means no parameter files were found.
		if (activity.adapter.getCount() == 0) {
			Toast.makeText(activity, "没有找到参数文件", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(activity, "扫描完成", Toast.LENGTH_LONG).show();
		}
	}
}

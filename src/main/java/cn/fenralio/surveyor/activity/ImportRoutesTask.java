/*
 * Builds a new project in the background from the routes checked in the import list, naming it
 * after the trimmed name field. The result goes into activity.pendingProject. Once the task
 * finishes, the UI shows the switch dialog that decides whether to use it.
 */
package cn.fenralio.surveyor.activity;

import android.os.AsyncTask;

import cn.fenralio.surveyor.model.SentenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

class ImportRoutesTask extends AsyncTask {

	final OneKeyImportActivity activity;

	ImportRoutesTask(final OneKeyImportActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return buildProjectFromRoutes((File[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishImport((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setSupportProgressBarIndeterminateVisibility(true);
	}

	protected Boolean buildProjectFromRoutes(File... params) {
		SentenceHandler handler = new SentenceHandler(activity.nameEditText
				.getText().toString().trim());
		// The checked ids are sorted ascending so routes are imported in list order; for example,
		// checked {4, 1, 2} imports positions 1, 2, then 4.
		Set checkedRoutes = activity.adapter.getCheckedItems();
		TreeSet sortedRoutes = new TreeSet(checkedRoutes);
		ArrayList sortedList = new ArrayList(sortedRoutes);
		Collections.sort(sortedList);
		for (Object id : sortedList) {
			// Each id is a Long list position, cast to int and used as an index into
			// activity.files.
			long pos = (Long) id;
			// files must still line up with the list positions.
			File paramFile = (File) activity.files.get((int) pos);
			activity.importRoute(paramFile, handler);
		}
		activity.pendingProject = handler;
		return true;
	}

	/**
	 * The result isn't examined; the switch dialog is always shown.
	 */
	protected void finishImport(Boolean result) {
		super.onPostExecute(result);
		activity.setSupportProgressBarIndeterminateVisibility(false);
		activity.showSwitchDialog();
	}
}

/*
 * Starts a new storage scan from the import screen, clearing files first so that no entries from
 * the old scan stay in the list while the new one runs.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Scan button: clears the previous results before rescanning volumePaths, then hides the soft
 * keyboard.
 */
class ScanClickListener implements View.OnClickListener {

	final OneKeyImportActivity activity;

	ScanClickListener(final OneKeyImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.files.clear();
		Toast.makeText(activity, "开始扫描……", Toast.LENGTH_LONG).show();
		activity.startScan(activity.volumePaths);
		// getCurrentFocus is checked because without a focused view there is no window token from
		// which to hide the keyboard.
		if (activity.getCurrentFocus() != null) {
			((InputMethodManager) activity.getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

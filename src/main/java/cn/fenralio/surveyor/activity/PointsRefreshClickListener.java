/*
 * Dialog button handler that runs the activity's importFile again on the file path the activity
 * currently holds in filePath.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class PointsRefreshClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	PointsRefreshClickListener(final PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.importFile(activity.filePath);
	}

}

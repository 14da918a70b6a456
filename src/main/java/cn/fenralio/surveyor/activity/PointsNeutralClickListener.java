/*
 * Neutral-style dialog button handler with an empty body; pressing the button closes the dialog
 * and nothing else happens.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class PointsNeutralClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	PointsNeutralClickListener(final PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 空方法，保留

	}

}

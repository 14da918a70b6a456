/*
 * Dialog button listener that does nothing when clicked, so the click simply lets the dialog close
 * with no further action.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class PointsDismissClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	PointsDismissClickListener(final PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 空方法，保留

	}

}

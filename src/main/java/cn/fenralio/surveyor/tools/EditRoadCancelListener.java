/*
 * Cancel button handler for the edit-road prompt; clicking it runs no code, leaving project state
 * as it is.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class EditRoadCancelListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	EditRoadCancelListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Canceled.
	}
}

/*
 * Cancel button handler for the new-road dialog; it runs no code, so no road is added and
 * projectOpened is untouched.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class NewRoadCancelListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	NewRoadCancelListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Canceled.
	}

}

/*
 * Cancel button handler for the restore dialog; it runs no code, so no import starts and the
 * current project stays.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	RestoreCancelListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Canceled.
	}
}

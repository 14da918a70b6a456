/*
 * Cancel button handler for the new-project dialog; it runs no code, so no project is created or
 * changed.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class NewProjectCancelListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	NewProjectCancelListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(
			DialogInterface dialog,
			int which) {
	}
}

/*
 * Cancel handler for the side slope edit dialog; its empty onClick leaves the slope unchanged
 * while the dialog closes.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class SideCancelListener implements DialogInterface.OnClickListener {

	final SideListFragment fragment;

	SideCancelListener(SideListFragment sideListFragment) {
		this.fragment = sideListFragment;
	}

	@Override
	public void onClick(DialogInterface pDialog, int pWhich) {
	}

}

/*
 * Cancel handler for the plate edit dialog; its empty onClick leaves the plate unchanged while the
 * dialog closes.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class PlateCancelListener implements DialogInterface.OnClickListener {

	final PlateListFragment fragment;

	PlateCancelListener(PlateListFragment plateListFragment) {
		this.fragment = plateListFragment;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

}

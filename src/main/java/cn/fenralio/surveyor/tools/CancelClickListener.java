/*
 * Cancel handler for the slope edit dialog; its onClick body is empty, so it changes nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SlopeListFragment fragment;

	public void onClick(DialogInterface dialoginterface, int i) {
	}

	CancelClickListener(SlopeListFragment listfragment) {
		fragment = listfragment;
	}
}

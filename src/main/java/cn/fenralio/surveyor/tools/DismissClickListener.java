/*
 * Dialog button handler that holds a LevelFragment; its onClick body is empty, so a click changes
 * nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final LevelFragment fragment;

	public void onClick(DialogInterface dialoginterface, int i) {
	}

	DismissClickListener(LevelFragment levelFragment) {
		this.fragment = levelFragment;
	}
}

/*
 * Confirm handler that re-imports the folder holding MainActivity.projectPath with restore true;
 * the menu's upgrade row calls importProject with false.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

import cn.fenralio.surveyor.activity.MainActivity;

import java.io.File;

class RestoreOkListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	RestoreOkListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		fragment.importProject(new File(MainActivity.projectPath), true);
	}
}

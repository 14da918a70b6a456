/*
 * Dialog button handler that deletes the hidden .point.db file and its journal from baseDir, the
 * same temporary files that ProjectSwitchListener would otherwise move into a new project.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

class DeleteTempDbListener implements DialogInterface.OnClickListener {

	final OneKeyImportActivity activity;

	DeleteTempDbListener(final OneKeyImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File srcDb = new File(MainActivity.baseDir + "/.point.db");
		File srcJournal = new File(MainActivity.baseDir
				+ "/.point.db-journal");
		if (srcDb.exists()) {
			srcDb.delete();
		}
		if (srcJournal.exists()) {
			srcJournal.delete();
		}
	}

}

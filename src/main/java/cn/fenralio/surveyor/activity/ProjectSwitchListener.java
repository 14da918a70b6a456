/*
 * Handles the switch dialog after a route import: it makes pendingProject the current project in
 * MainActivity's static fields, creates the project folder, and writes the .prj file. It then
 * moves the temporary .point.db and its journal from baseDir into the project's Database folder
 * and calls dispatch. When there is no pending project, it only finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.FileUtils;

import java.io.File;

class ProjectSwitchListener implements DialogInterface.OnClickListener {

	final OneKeyImportActivity activity;

	ProjectSwitchListener(final OneKeyImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.pendingProject != null) {
			MainActivity.project = activity.pendingProject;
			MainActivity.projectDir = MainActivity.baseDir + "/"
					+ activity.pendingProject.nextCommand();
			MainActivity.projectPath = MainActivity.projectDir + "/"
					+ activity.pendingProject.nextCommand() + ".prj";
			File projectDirectory = new File(MainActivity.projectDir);
			if (!(projectDirectory.exists() && projectDirectory.isDirectory())) {
				projectDirectory.mkdirs();
			}
			FileUtils.writeObject(MainActivity.project, new File(
					MainActivity.projectPath));
			File projectDbDir = new File(MainActivity.projectDir + "/Database");
			if (!(projectDbDir.exists() && projectDbDir.isDirectory())) {
				projectDbDir.mkdirs();
			}
			File srcDb = new File(MainActivity.baseDir + "/.point.db");
			File srcJournal = new File(MainActivity.baseDir
					+ "/.point.db-journal");
			File projectDb = new File(MainActivity.projectDir
					+ "/Database/point.db");
			File projectJournal = new File(MainActivity.projectDir
					+ "/Database/point.db-journal");
			// Each temporary file is deleted right after it is copied, which turns the copy into a
			// move and leaves no temporary database in baseDir.
			if (srcDb.exists()) {
				FileUtils.copyFile(srcDb, projectDb);
				srcDb.delete();
			}
			if (srcJournal.exists()) {
				FileUtils.copyFile(srcJournal, projectJournal);
				srcJournal.delete();
			}
			Toast.makeText(activity, "当前项目："
					+ MainActivity.project.nextCommand(),
					Toast.LENGTH_LONG).show();
			MainActivity.project.dispatch(MainActivity.projectDir);
			MainActivity.projectOpened = false;
		}
		// The activity finishes whether or not a pending project existed.
		activity.finish();
	}
}

/*
 * Rebuilds a project in the background from the folders next to the given file, then makes it the
 * current project on the UI thread. doInBackground hands off to buildProject, which leaves its
 * SentenceHandler in activity.loadedProject. onPostExecute hands off to finishUpgrade, which reads
 * that field back and publishes it through MainActivity's static fields project, projectDir,
 * projectPath and road. finishUpgrade then writes the .prj file, and when copyDatabase is set it
 * may copy the Database/point.db files across. Last, it resets projectOpened and refreshes the
 * navigation menu.
 */
package cn.fenralio.surveyor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.adapter.FileUtils;

import java.io.File;

class DatabaseUpgradeTask extends AsyncTask {

	final MainActivity activity;

	private final File file;

	/**
	 * When true, finishUpgrade also calls dispatch on the new project and may copy point.db and
	 * its journal into the project's Database folder.
	 */
	private final boolean copyDatabase;

	DatabaseUpgradeTask(final MainActivity activity, final File file,
			final boolean copyDatabase) {
		this.activity = activity;
		this.file = file;
		this.copyDatabase = copyDatabase;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The params are only cast; buildProject ignores them and scans around the file given to
		// the constructor.
		return buildProject((File[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishUpgrade((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.setSupportProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Each subdirectory of file's parent whose path doesn't end in "Database" is loaded into one
	 * handler named after that parent; if listFiles returns null, the handler stays empty, and the
	 * method always returns true.
	 */
	protected Boolean buildProject(File... params) {
		SentenceHandler handler = new SentenceHandler(
				file.getParentFile().getName());
		File[] files = file.getParentFile().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()
						&& !file.getAbsolutePath().endsWith("Database")) {
					FileUtils.loadProjectDir(file, handler, false);
				}
			}
		}
		// This is set on the background thread and read by finishUpgrade on the UI thread after
		// the task completes.
		activity.loadedProject = handler;
		return true;
	}

	protected void finishUpgrade(Boolean result) {
		super.onPostExecute(result);
		activity.setSupportProgressBarIndeterminateVisibility(false);
		if (activity.loadedProject != null) {
			MainActivity.project = activity.loadedProject;
			MainActivity.projectDir = MainActivity.baseDir + "/"
					+ activity.loadedProject.nextCommand();
			MainActivity.projectPath = MainActivity.projectDir + "/"
					+ activity.loadedProject.nextCommand() + ".prj";
			File projectDirectory = new File(MainActivity.projectDir);
			// The directory must exist before writeObject can create the .prj file inside it.
			if (!(projectDirectory.exists() && projectDirectory.isDirectory())) {
				projectDirectory.mkdirs();
			}
			// road takes the first label entry only when there is one; with no labels it keeps its
			// previous value.
			if (!MainActivity.project.getLabel().isEmpty()) {
				MainActivity.road = (DataChannel) MainActivity.project
						.getLabel().get(0);
			}
			FileUtils.writeObject(MainActivity.project, new File(
					MainActivity.projectPath));
			if (copyDatabase) {
				MainActivity.project.dispatch(MainActivity.projectDir);
				// The copy runs only when the folder holding the source project isn't baseDir; for
				// example, with file /a/b/x.prj the check compares "/a" with baseDir and the
				// source database is /a/b/Database/point.db.
				if (!MainActivity.baseDir.equals(file.getParentFile()
						.getParent())) {
					File srcDb = new File(file.getParent()
							+ "/Database/point.db");
					File srcJournal = new File(file.getParent()
							+ "/Database/point.db-journal");
					File projectDb = new File(MainActivity.projectDir
							+ "/Database/point.db");
					File projectJournal = new File(MainActivity.projectDir
							+ "/Database/point.db-journal");
					if (!(new File(MainActivity.projectDir + "/Database")
							.exists() && new File(MainActivity.projectDir
							+ "/Database").isDirectory())) {
						new File(MainActivity.projectDir + "/Database").mkdirs();
					}
					// A missing source database or journal is skipped without any message.
					if (srcDb.exists()) {
						FileUtils.copyFile(srcDb, projectDb);
					}
					if (srcJournal.exists()) {
						FileUtils.copyFile(srcJournal, projectJournal);
					}
				}
			}
			Toast.makeText(activity, "升级数据库完成", Toast.LENGTH_LONG).show();
			MainActivity.projectOpened = false;
			// The menu name is updated before setupNavigation and notifyDataSetChanged so that the
			// redrawn menu shows the new project.
			MainActivity.projectNames[0] = MainActivity.project.nextCommand();
			activity.setupNavigation();
			MainActivity.menuAdapter.notifyDataSetChanged();
		}
	}
}

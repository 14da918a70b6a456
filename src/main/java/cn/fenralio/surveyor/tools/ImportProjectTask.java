/*
 * Loads a project from disk on a background thread and installs it as the app's current project.
 * onPreExecute shows the host's progress spinner, doInBackground builds a SentenceHandler from the
 * folders beside the given file and stores it in fragment.project, and onPostExecute, back on the
 * UI thread, hides the spinner, points MainActivity's static project, directory and path fields at
 * it, rewrites the .prj file and refreshes the menu. The restore flag is passed to each folder
 * load and picks the result toast.
 */
package cn.fenralio.surveyor.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.adapter.FileUtils;

import java.io.File;

class ImportProjectTask extends AsyncTask<File, Void, Boolean> {
    final BehindMenuFragment fragment;

	private final File file;
	private final boolean restore;

	ImportProjectTask(BehindMenuFragment fragment,File file, boolean restore) {
        super();
		this.fragment = fragment;
		this.file = file;
		this.restore = restore;
	}

	protected Boolean doInBackground(File... params) {
		SentenceHandler shandler = new SentenceHandler(file.getParentFile()
				.getName());

		// listFiles returns null for a non-directory or an I/O error; then no folder is loaded,
		// the empty handler is still installed and the task returns true.
		File[] projectDirs = file.getParentFile().listFiles();
		if (projectDirs != null) {
			for (File dir : projectDirs) {
				if (dir.isDirectory()
						&& !dir.getAbsolutePath().endsWith("Database")) {
					FileUtils.loadProjectDir(dir, shandler, restore);
				}
			}
		}
		fragment.project = shandler;
		return true;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity())
					.setSupportProgressBarIndeterminateVisibility(false);
		}

		if (fragment.project != null) {
			MainActivity.project = fragment.project;
			// Directory and file name come from successive nextCommand calls: if both return A and
			// baseDir is /s, projectDir is /s/A and projectPath /s/A/A.prj.
			MainActivity.projectDir = MainActivity.baseDir + "/"
					+ fragment.project.nextCommand();
			MainActivity.projectPath = MainActivity.projectDir
					+ "/" + fragment.project.nextCommand()
					+ ".prj";
			File dir = new File(MainActivity.projectDir);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}

			if (!MainActivity.project.getLabel().isEmpty()) {
				MainActivity.road = (DataChannel) MainActivity.project.getLabel().get(0);
			}
			FileUtils.writeObject(MainActivity.project, new File(MainActivity.projectPath));
			Toast.makeText(fragment.getActivity(),
					restore ? "恢复备份成功" : "升级数据库完成",
					Toast.LENGTH_LONG).show();

			MainActivity.projectOpened = false;
			// 更新当前项目名
			MainActivity.projectNames[0] = MainActivity.project.nextCommand();
			MainActivity.menuAdapter.notifyDataSetChanged();
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();

		if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity())
					.setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}

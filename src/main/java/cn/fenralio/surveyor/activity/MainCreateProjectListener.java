/*
 * Creates a project from the name typed into the dialog. It updates the shared static project
 * state on MainActivity, makes the project folder, and writes a serialized SentenceHandler as
 * <name>.prj. It then asks whether to edit the routes.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.model.SentenceHandler;

import java.io.File;

/**
 * 新建项目 from the action-bar list: as tools/NewProjectOkListener does for the side menu, then
 * asks whether to edit the new project's roads. An empty name creates nothing.
 */
class MainCreateProjectListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final EditText input;

	MainCreateProjectListener(MainActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is compared untrimmed, so a name made only of blanks is accepted.
		if (!input.getText().toString().equals("")) {
			String projectName = input.getText().toString();
			MainActivity.projectNames[0] = projectName;
			// The menu adapter is notified right after slot 0 changes, so its list redraws with
			// the new name.
			MainActivity.menuAdapter.notifyDataSetChanged();
			MainActivity.project = new SentenceHandler(projectName);
			MainActivity.projectDir = MainActivity.baseDir + "/" + projectName;
			// Example: baseDir /x and name A give the folder /x/A and the file /x/A/A.prj.
			MainActivity.projectPath = MainActivity.projectDir + "/"
					+ projectName + ".prj";
			File dir = new File(MainActivity.projectDir);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			FileUtils.writeObject(MainActivity.project, new File(
					MainActivity.projectPath));
			// The flag is cleared for the new project; JDArgumentConfirmListener sets it back to
			// true after recalculating.
			MainActivity.projectOpened = false;
			activity.askEditRoute();
		}
	}
}

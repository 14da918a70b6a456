/*
 * Creates a new, empty project from the name typed in the dialog: it shows the name in the menu,
 * selects the first action-bar navigation item, replaces MainActivity's static project, directory
 * and path, writes the project file, then opens the edit-road prompt.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.adapter.FileUtils;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;

class NewProjectOkListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;
	private final EditText input;

	NewProjectOkListener(BehindMenuFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty name does nothing at all, with no message; a name such as Site1 gives
		// projectDir baseDir/Site1 and projectPath baseDir/Site1/Site1.prj.
		if (!input.getText().toString().equals("")) {
			// 更新当前项目名
			String projectName = input.getText().toString();
			MainActivity.projectNames[0] = projectName;
			MainActivity.menuAdapter.notifyDataSetChanged();
			if (fragment.getActivity() instanceof SlidingFragmentActivity) {
				((SlidingFragmentActivity) fragment.getActivity())
						.getSupportActionBar().setSelectedNavigationItem(0);
			}

			MainActivity.project = new SentenceHandler(projectName);
			MainActivity.projectDir = MainActivity.baseDir + "/" + projectName;
			MainActivity.projectPath = MainActivity.projectDir + "/"
					+ projectName + ".prj";
			File dir = new File(MainActivity.projectDir);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
			FileUtils.writeObject(MainActivity.project, new File(
					MainActivity.projectPath));

			// Cleared after the write because the file on disk now matches the in-memory project.
			MainActivity.projectOpened = false;
			fragment.showEditRoadPrompt();
		}
	}
}

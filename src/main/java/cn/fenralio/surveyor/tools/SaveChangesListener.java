/*
 * Same save sequence as the Alt handler (ensure projectDir, write the project to projectPath,
 * dispatch with the directory, clear projectOpened, toast) but it finishes by moving the fragment
 * to page 2 instead of opening the new-project dialog.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.FileUtils;

import java.io.File;

class SaveChangesListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	SaveChangesListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		File dir = new File(MainActivity.projectDir);
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		FileUtils.writeObject(MainActivity.project, new File(
				MainActivity.projectPath));
		MainActivity.project.dispatch(MainActivity.projectDir);
		// Cleared only after both the write and dispatch return; an exception in either leaves
		// projectOpened set.
		MainActivity.projectOpened = false;
		Log.i("surveyor", "发生在BehindFragmentMain，事由：项目发生的改变已保存，状态： "
				+ MainActivity.projectOpened);
		Toast.makeText(fragment.getActivity(), "当前项目已保存", Toast.LENGTH_SHORT)
				.show();
		fragment.showPage(2);
	}
}

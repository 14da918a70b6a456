/*
 * Dialog click handler that saves the project and leaves. It makes sure the project directory
 * exists, writes the project object to the project path, and calls the project's dispatch with the
 * directory. It then clears projectOpened and finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

import cn.fenralio.surveyor.adapter.FileUtils;

//RoadListActivity -- onClick -- 保存项目并退出。
class RoadCreateConfirmListener implements DialogInterface.OnClickListener{
	final RoadListActivity activity;
	
	RoadCreateConfirmListener(RoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		File mydir = new File(MainActivity.projectDir);
		// The directory and any missing parents are created before either write; the result of
		// mkdirs is not checked.
		if(!(mydir.exists() && mydir.isDirectory())) {
			mydir.mkdirs();
		}
		FileUtils.writeObject(MainActivity.project, new File(MainActivity.projectPath));
		MainActivity.project.dispatch(MainActivity.projectDir);
		MainActivity.projectOpened = false;
		activity.finish();		
	}
	
}

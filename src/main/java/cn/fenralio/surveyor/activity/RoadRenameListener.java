/*
 * Dialog click handler that renames a road. It sets the new name and prefix on the road object and
 * moves the road's folder under the project directory to match. If the move fails, it rebuilds the
 * files with Calculator. Then it refreshes the list and sets projectOpened.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.model.DataChannel;

//RoadListActivity -- onClick -- 路线重命名。
class RoadRenameListener implements DialogInterface.OnClickListener{
	final RoadListActivity activity;
	private final EditText nameChange;
	private final EditText prefixChange;
	private final DataChannel road;
	
	RoadRenameListener(RoadListActivity activity, EditText nameChange, EditText prefixChange, DataChannel road) {
		this.activity = activity;
		this.nameChange = nameChange;
		this.prefixChange = prefixChange;
		this.road = road;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		// An empty name shows a toast and changes nothing; the name is not trimmed, so a name of
		// only spaces is accepted.
		if(!nameChange.getText().toString().equals("")) {
			String newName = nameChange.getText().toString();
			// A blank prefix falls back to "K".
			String newPrefix = prefixChange.getText().toString().equals("") ? "K" : prefixChange.getText().toString();
			// The old path is built before setName changes the name it depends on.
			File oldFile = new File(MainActivity.projectDir + "/" + road.getName());
			road.setName(newName);
			road.setPrefix(newPrefix);
			File newFile = new File(MainActivity.projectDir + "/" + newName);
			// For example, renaming "R1" to "R2" moves projectDir/R1 to projectDir/R2; renameTo
			// returns false when, for example, the old folder is missing.
			boolean succeed = oldFile.renameTo(newFile);
			if(!succeed) {
				Toast.makeText(activity, "SD卡目录改名失败，已重新生成", Toast.LENGTH_LONG).show();
				Calculator cal = new Calculator(road);
				// The road already carries its new name, so the rebuilt files go under the new
				// name.
				cal.generateFiles(MainActivity.projectDir);
			}
			activity.refreshRows();
			activity.roadAdapter.notifyDataSetChanged();
			MainActivity.projectOpened = true;
		}
		else {
			Toast.makeText(activity, "路线名称不能为空，请重新创建", Toast.LENGTH_LONG).show();
		}		
	}
	
}

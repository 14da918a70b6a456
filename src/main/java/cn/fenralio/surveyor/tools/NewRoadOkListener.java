/*
 * Adds a road to the current project from the new-road dialog's name and remark fields, using the
 * fragment's ready flag that RoadRadioListener sets, then creates the road's folder and opens
 * RoadListActivity.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;
import cn.fenralio.surveyor.model.DataChannel;

import java.io.File;

class NewRoadOkListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	private final EditText nameInput;
	private final EditText remarkInput;

	NewRoadOkListener(BehindMenuFragment fragment, EditText nameInput,
			EditText remarkInput) {
		this.fragment = fragment;
		this.nameInput = nameInput;
		this.remarkInput = remarkInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (!nameInput.getText().toString().equals("")) {
			String name = nameInput.getText().toString();
			String remark = remarkInput.getText().toString();
			DataChannel road = new DataChannel(name, fragment.ready, remark);
			MainActivity.project.getLabel().add(road);
			// Marks the project as having unsaved changes; the road lives only in memory until a
			// save writes the .prj file, though its folder projectDir/name is made now.
			MainActivity.projectOpened = true;
			String roadDir = MainActivity.projectDir + "/" + road.getName();
			File roadDirF = new File(roadDir);
			if (!roadDirF.exists() || !roadDirF.isDirectory()) {
				roadDirF.mkdirs();
			}
			Intent portcalIntent = new Intent(fragment.getActivity(),
					RoadListActivity.class);
			fragment.startActivity(portcalIntent);
		} else {
			// An empty name adds nothing and shows a long toast instead.
			Toast.makeText(fragment.getActivity(), "路线名称不能为空，请重新创建", Toast.LENGTH_LONG)
					.show();
		}
	}
}

/*
 * Handles the confirm button of the new-road dialog. It builds a DataChannel from the name field,
 * the type field and the closed radio button, appends it to the activity's roads, refreshes the
 * list and marks the project as opened; an empty name only shows a toast.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.fenralio.surveyor.model.DataChannel;

/**
 * 创建新路线的输入框的确认按钮点击监听器
 */
class CreateRoadClickListener implements DialogInterface.OnClickListener {

	final RoadListActivity activity;
	private final EditText nameField;
	private final EditText typeField;
	private final RadioButton closedCheckBox;

	CreateRoadClickListener(RoadListActivity activity, EditText nameField,
			EditText typeField, RadioButton closedCheckBox) {
		this.activity = activity;
		this.nameField = nameField;
		this.typeField = typeField;
		this.closedCheckBox = closedCheckBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!nameField.getText().toString().equals("")) {
			String name = nameField.getText().toString();
			// An empty type field falls back to "K"; the name is not trimmed, so a name of only
			// spaces passes the check above.
			String type = typeField.getText().toString().equals("") ? "K"
					: typeField.getText().toString();
			boolean isClosed = closedCheckBox.isChecked();
			DataChannel road = new DataChannel(name, isClosed, type);
			// The road is appended first, then refreshRows runs, then the adapter refreshes.
			activity.roads.add(road);
			activity.refreshRows();
			activity.roadAdapter.notifyDataSetChanged();
			MainActivity.projectOpened = true;
		} else {
			Toast.makeText(activity, "路线名称不能为空，请重新创建", Toast.LENGTH_LONG).show();
		}

	}
}

/*
 * Saves the point form of Add_Edit_PointActivity through its dbHelper. The click handler parses
 * the coordinates and copies the name, code and remarks. It packs these with the category into
 * ContentValues, then inserts a row or updates the row with recordId depending on isNew, and
 * closes the activity. Nothing is written when dbHelper is null, a coordinate is not numeric, or
 * validateName rejects the name.
 */
package cn.fenralio.surveyor.activity;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

/**
 * 保存并返回
 */
class PointSaveListener implements View.OnClickListener {

	Add_Edit_PointActivity activity;

	PointSaveListener(Add_Edit_PointActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 检查数据库是否已打开，若否则提示错误
		if (activity.dbHelper == null) {
			Toast.makeText(activity,
					"\u70b9\u6570\u636e\u5e93\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u6216\u5220\u9664point_record.db",
					Toast.LENGTH_LONG).show();
		} else {
			// 获取当前地点坐标
			activity.x = 0;
			activity.y = 0;
			activity.z = 0;
			// Blank coordinate fields are saved as 0. A non-numeric entry shows a toast and
			// nothing is saved.
			try {
			if (!"".equals(activity.xEdit.getText().toString().trim())) {
				activity.x = Double.parseDouble(activity.xEdit.getText().toString());
			}
			if (!"".equals(activity.yEdit.getText().toString().trim())) {
				activity.y = Double.parseDouble(activity.yEdit.getText().toString());
			}
			if (!"".equals(activity.zEdit.getText().toString().trim())) {
				activity.z = Double.parseDouble(activity.zEdit.getText().toString());
			}
			} catch (NumberFormatException e) {
				Toast.makeText(activity, "\u5750\u6807\u683c\u5f0f\u4e0d\u6b63\u786e", Toast.LENGTH_LONG).show();
				return;
			}
			// 获取当前地点编号
			activity.name = activity.nameEdit.getText().toString();
			// 获取当前地点代码
			activity.code = activity.codeEdit.getText().toString();
			// 获取当前地点备注
			activity.remarks = activity.remarksEdit.getText().toString();
			// 准备数据
			ContentValues values = new ContentValues();
			// The keys are the record's column names; name, code and remarks are stored untrimmed.
			values.put("name", activity.name);
			values.put("code", activity.code);
			values.put("category", activity.category);
			values.put("x", activity.x);
			values.put("y", activity.y);
			values.put("z", activity.z);
			values.put("remarks", activity.remarks);
			// 执行数据库操作
			if (activity.validateName(activity.name)) {
				// 如果是添加，拼装数据并写入数据库
				if (activity.isNew) {
					// New points are inserted. Otherwise the update binds recordId to the "_id=?"
					// placeholder, so only that row changes.
					activity.dbHelper.insertRow(values);
				} else {
					// 更新数据库中id对应的记录
					activity.dbHelper.updateRows(values, "_id="
							+ "?", new String[] { String.valueOf(activity.recordId) });
				}
				// When validateName fails, the activity stays open with the entered values.
				activity.finish();
			}
		}
	}
}

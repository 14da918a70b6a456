/*
 * Confirms clearing stored points by category through the activity's database helper, then
 * re-queries so the list shows what remains; nothing happens when dbHelper is null.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * 按分类清空坐标提示对话框点击监听器
 */
class CategoryFilterClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	CategoryFilterClickListener(PointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.dbHelper != null) {
			// Category 0 deletes all points. Any other value deletes the points of that
			// category number.
			if (activity.category == 0) {
				activity.dbHelper.deleteRows(null, null);
			} else {
				String category = String.valueOf(activity.category);

				activity.dbHelper.deleteRows("category = ?",
						new String[] { category });
			}
			// 根据分类更新适配器绑定的数据库游标
			if (activity.pointAdapter != null) {
				// queryPoints runs after the deletion, so the new cursor holds only rows that
				// still exist.
				activity.pointAdapter.changeCursor(activity
						.queryPoints());
			}
		}
	}
}

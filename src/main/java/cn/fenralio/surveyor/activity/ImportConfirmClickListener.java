/*
 * Validates the import column mapping before the file picker is launched: no attribute may be
 * chosen for two columns, and one column must be mapped to the point name.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 导入配置对话框确认按钮点击事件监听器
 */
class ImportConfirmClickListener implements DialogInterface.OnClickListener {

	final PointsActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 判断是否有项目被多个相同选择
		for (int i = 0; i < 6; i++) {
			// 如果此项被选择次数大于一则不允许导入
			int selectedTimes = 0;
			// Only the first six entries of elementItems are counted, so repeats of an item at
			// index 6 or beyond pass this check.
			String currentItem = activity.elementItems[i];
			for (int j = 0; j < 6; j++) {
				if (currentItem.equals(activity.columnMapping[j]))
					selectedTimes += 1;
			}
			if (selectedTimes > 1) {
				Toast.makeText(activity, "多个元素不能选择同一属性",
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		// 必须有元素选择点名属性
		activity.nameColumnIndex = -1;
		// The last column mapped to the point name is kept; -1 remains when there is none.
		for (int i = 0; i < activity.columnMapping.length; i++) {
			if (activity.columnMapping[i].equals("点名"))
				activity.nameColumnIndex = i;
		}
		if (activity.nameColumnIndex < 0) {
			Toast.makeText(activity, "必须有元素选择点名属性",
					Toast.LENGTH_SHORT).show();
			return;
		}

		activity.launchFilePicker();
	}

	ImportConfirmClickListener(PointsActivity activity) {
		this.activity = activity;
	}
}

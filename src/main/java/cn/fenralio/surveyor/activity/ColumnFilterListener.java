/*
 * Applies a column choice made in a dialog to BatchCalResultActivity's result table. On click it
 * requires at least one checked box. It then copies every box state into the activity's
 * columnBoxes and sets a new BatchResultTableAdapter built from the current navigation index and
 * those boxes. If no box is checked, it only shows a toast.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.fenralio.surveyor.tablefixheaders.TableFixHeaders;

import com.roadsurveyor.devhn.R;

/**
 * 过滤指定列
 */
class ColumnFilterListener implements DialogInterface.OnClickListener {
	final BatchCalResultActivity activity;
	private final CheckBox[] checkBoxes;

	ColumnFilterListener(BatchCalResultActivity activity, CheckBox[] checkBoxes) {
		this.activity = activity;
		this.checkBoxes = checkBoxes;
	}

	/**
	 * checkBoxes must have at least as many entries as columnBoxes, since both are indexed up to
	 * columnBoxes.length.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// This flag becomes true if any box is checked. A selection with every box cleared is
		// rejected and leaves columnBoxes as it was.
		boolean flag = false;
		for (int i = 0; i < activity.columnBoxes.length; i++) {
			if (checkBoxes[i].isChecked()) {
				flag = true;
			}
		}
		if (flag) {
			for (int i = 0; i < activity.columnBoxes.length; i++) {
				// The states are copied into the activity's existing boxes rather than replacing
				// the array, so the new adapter and later exports read the same columnBoxes.
				activity.columnBoxes[i].setChecked(checkBoxes[i].isChecked());
			}
			((TableFixHeaders) activity.findViewById(R.id.table))
					.setAdapter(new BatchResultTableAdapter(activity, activity,
							activity.getSupportActionBar()
									.getSelectedNavigationIndex(),
							activity.columnBoxes));
			Toast.makeText(activity, "\u8fc7\u6ee4\u7ed3\u679c\u5df2\u66f4\u65b0",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity,
					"\u81f3\u5c11\u8981\u9009\u62e9\u4e00\u5217\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9",
					Toast.LENGTH_SHORT).show();
		}
	}
}

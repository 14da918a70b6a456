/*
 * Import button handler that checks three things in order: a non-blank project name, at least one
 * scanned item in the adapter, and at least one checked item. Only when all three pass does it
 * call startImport; each failed check shows its own toast and stops there.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ImportClickListener implements View.OnClickListener {

	final OneKeyImportActivity activity;

	ImportClickListener(final OneKeyImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean empty = "".equals(activity.nameEditText.getText().toString()
				.trim());
		if (empty) {
			Toast.makeText(activity, "新项目名称不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (activity.adapter.getCount() == 0) {
			Toast.makeText(activity, "请先扫描存储设备", Toast.LENGTH_LONG)
					.show();
			// The keyboard is hidden only on this branch and after the import starts;
			// getCurrentFocus is checked because with no focused view there is no window token to
			// pass.
			if (activity.getCurrentFocus() != null) {
				((InputMethodManager) activity
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								activity.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (activity.adapter.getCheckedItemCount() == 0) {
			Toast.makeText(activity, "请选择要导入的路线", Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(activity, "开始导入……", Toast.LENGTH_SHORT)
					.show();
			activity.startImport();
			if (activity.getCurrentFocus() != null) {
				((InputMethodManager) activity
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								activity.getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}

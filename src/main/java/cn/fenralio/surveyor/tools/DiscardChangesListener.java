/*
 * Dialog button handler that clears MainActivity.projectOpened without writing the project, logs
 * the new flag value, then moves the fragment to page 2, as the menu does when no changes are
 * pending.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;

class DiscardChangesListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	DiscardChangesListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		MainActivity.projectOpened = false;
		Log.i("surveyor", "发生在BehindFragmentMain，事由：项目发生的改变已保存，状态： "
				+ MainActivity.projectOpened);
		fragment.showPage(2);
	}
}

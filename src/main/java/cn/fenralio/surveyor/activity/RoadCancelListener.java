/*
 * Dialog click handler that leaves the road list without saving: it clears MainActivity's shared
 * projectOpened flag, then finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

//RoadListActivity -- onClick -- 不保存直接退出。
class RoadCancelListener implements DialogInterface.OnClickListener{
	final RoadListActivity activity;
	
	RoadCancelListener(RoadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		MainActivity.projectOpened = false;
		activity.finish();
	}
	
}

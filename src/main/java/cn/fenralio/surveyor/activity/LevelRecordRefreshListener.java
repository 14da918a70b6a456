/*
 * Confirm handler that deletes every level record and, when the list adapter exists, reloads the
 * list with today's range.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.adapter.DateUtil;

//Dialog -- onClick -- 清空水准记录监听器。
class LevelRecordRefreshListener implements DialogInterface.OnClickListener{
	final LevelRecordActivity activity;
	
	LevelRecordRefreshListener(LevelRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.database.deleteRows(null, null);//清空数据库
		// If the adapter has not been created yet, only the table is cleared.
		if(activity.recordAdapter != null) {
			activity.recordAdapter.changeCursor(activity.queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
		}
	}
	
}

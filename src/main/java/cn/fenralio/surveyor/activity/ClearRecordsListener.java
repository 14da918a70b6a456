/*
 * Dialog click handler that empties the record table, then refreshes the record list with a query
 * for today's range.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.adapter.DateUtil;

//Dialog -- onClick -- 清空记录监听器。
class ClearRecordsListener implements DialogInterface.OnClickListener{
	final SettingOutRecordActivity activity;
	
	ClearRecordsListener(SettingOutRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		activity.database.deleteRows(null, null);//清空数据库
		// The adapter may not exist yet; when it does, its cursor is swapped for a fresh query of
		// today's records.
		if(activity.recordAdapter != null) {
			activity.recordAdapter.changeCursor(activity.queryByDate(DateUtil.todayStart(), DateUtil.todayEnd()));
		}
	}
	
}

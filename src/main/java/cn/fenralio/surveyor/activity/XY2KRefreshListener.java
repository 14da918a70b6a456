/*
 * Confirm handler that clears the record database and then, if a list adapter exists, gives it a
 * new cursor over today's records.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.adapter.DateUtil;

class XY2KRefreshListener
implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialoginterface, int i)
	{
		// Called with null for both arguments before the requery, so the list reflects the state
		// after the delete.
		activity.recordDatabase.deleteRows(null, null);
			if(activity.recordListAdapter != null)
					activity.recordListAdapter.changeCursor(activity.queryRecordsByDate(DateUtil.todayStart(), DateUtil.todayEnd()));
	}

	XY2KRefreshListener(XY2KRecordActivity xy2krecordactivity)
	{
		activity = xy2krecordactivity;
	}

	final XY2KRecordActivity activity;
}

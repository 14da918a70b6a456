/*
 * Empties the record table when its dialog button is pressed, then repoints the record list at
 * today's records.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.adapter.DateUtil;

class SideRecordRefreshListener implements DialogInterface.OnClickListener
{
	final SideRecordActivity activity;
	
	SideRecordRefreshListener(SideRecordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Deletes every record. The list is reloaded with today's records only.
		activity.database.deleteRows(null, null);
		// Without an adapter the delete still happens; only the list refresh is skipped.
		if (activity.recordAdapter != null)
		{
			activity.recordAdapter.changeCursor(activity.queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
		}
	}
}

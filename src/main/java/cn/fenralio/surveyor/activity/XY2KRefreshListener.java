package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import cn.fenralio.surveyor.adapter.DateUtil;

class XY2KRefreshListener
implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialoginterface, int i)
	{
		// The delete runs even without an adapter. Only the reload needs one, and it requeries the
		// range from DateUtil.todayStart() to todayEnd().
		activity.recordStore.delete(null, null);
			if(activity.recordAdapter != null)
					activity.recordAdapter.changeCursor(activity.queryRecords(DateUtil.todayStart(), DateUtil.todayEnd()));
	}

	XY2KRefreshListener(XY2KRecordActivity xy2krecordactivity)
	{
		activity = xy2krecordactivity;
	}

	final XY2KRecordActivity activity;
}

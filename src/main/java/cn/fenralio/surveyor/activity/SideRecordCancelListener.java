/*
 * Dialog button handler with an empty body, so pressing the button changes nothing beyond what the
 * dialog itself does.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class SideRecordCancelListener implements DialogInterface.OnClickListener
{
	final SideRecordActivity activity;
	
	SideRecordCancelListener(SideRecordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}

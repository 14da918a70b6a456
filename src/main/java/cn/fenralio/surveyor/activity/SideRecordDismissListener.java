/*
 * Button handler whose click leaves all state untouched; only the dialog's own handling of the
 * button applies.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class SideRecordDismissListener implements DialogInterface.OnClickListener
{
	final SideRecordActivity activity;
	
	SideRecordDismissListener(SideRecordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}

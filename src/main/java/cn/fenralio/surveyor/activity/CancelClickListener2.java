/*
 * Dialog button listener whose click handler does nothing; the constructor only stores the given
 * SideElementArgsActivity in a field.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class CancelClickListener2
	implements android.content.DialogInterface.OnClickListener
{

	CancelClickListener2(SideElementArgsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}

	final SideElementArgsActivity activity;
}

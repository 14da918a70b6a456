/*
 * Dialog button listener that takes no action on click; it only keeps the passed
 * SideElementArgsActivity in a field.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

	/**
	 * 对话框按钮监听器,无动作
	 */
class CloseClickListener implements android.content.DialogInterface.OnClickListener
{

	CloseClickListener(SideElementArgsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id)
	{
	}

	final SideElementArgsActivity activity;
}

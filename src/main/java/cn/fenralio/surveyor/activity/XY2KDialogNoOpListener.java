/*
 * Dialog button handler for the record activity that does nothing when clicked.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class XY2KDialogNoOpListener
implements android.content.DialogInterface.OnClickListener
{

	public void onClick(DialogInterface dialoginterface, int i)
	{
	}

	XY2KDialogNoOpListener(XY2KRecordActivity xy2krecordactivity)
	{
		activity = xy2krecordactivity;
	}

	final XY2KRecordActivity activity;
}

/*
 * Dialog button handler whose click does nothing, so the dialog's own default handling is all that
 * happens.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class WidenDialogDismissListener
	implements android.content.DialogInterface.OnClickListener
{

		public void onClick(DialogInterface dialoginterface, int i)
		{
		}

		WidenDialogDismissListener(WidenArgumentsActivity widenargumentsactivity)
		{
			activity = widenargumentsactivity;
		}

		final WidenArgumentsActivity activity;
}

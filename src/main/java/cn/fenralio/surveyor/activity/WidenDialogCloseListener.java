/*
 * Dialog button handler with an empty body; clicking it runs no code of its own.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class WidenDialogCloseListener
	implements DialogInterface.OnClickListener
{
		public void onClick(DialogInterface dialoginterface, int i){
		}

		WidenDialogCloseListener(WidenArgumentsActivity widenargumentsactivity)
		{
			activity = widenargumentsactivity;
		}

		final WidenArgumentsActivity activity;
}

/*
 * Dialog click handler with an empty body, so its button only closes the dialog; the stored
 * activity is not read.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

//Dialog -- onClick -- 对话框空操作。
class SideDialogNoOpListener implements DialogInterface.OnClickListener{
	final SideActivity activity;
	
	SideDialogNoOpListener(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		//空操作
	}
	
}

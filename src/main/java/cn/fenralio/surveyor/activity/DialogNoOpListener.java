/*
 * Dialog click handler with an empty body, so its button only closes the dialog; the stored
 * activity is not read here.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.content.DialogInterface;

//Dialog -- OnClickListener -- 对话框空操作。
class DialogNoOpListener implements DialogInterface.OnClickListener{
	final Activity activity;
	
	DialogNoOpListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		//空操作
	}
	
}

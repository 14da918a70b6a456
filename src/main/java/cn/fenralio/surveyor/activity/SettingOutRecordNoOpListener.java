/*
 * Dialog click handler with an empty body, so its button only closes the dialog; the stored
 * activity is not read here.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.content.DialogInterface;

//Dialog -- onClick -- 空操作监听器。
class SettingOutRecordNoOpListener implements DialogInterface.OnClickListener{
	final Activity activity;
	
	SettingOutRecordNoOpListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
	}
	
}

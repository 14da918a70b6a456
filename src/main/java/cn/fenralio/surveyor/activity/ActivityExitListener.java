/*
 * Dialog click handler that finishes the activity reached through its owner listener, whichever
 * button was pressed.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

//Dialog -- onClick -- 该对话框点击后结束当前活动。
class ActivityExitListener implements DialogInterface.OnClickListener{
	final BreakChainSaveClickListener owner;

	ActivityExitListener(BreakChainSaveClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialogalog, int which) {
		// The activity is looked up through the owner at click time, not captured when this
		// listener is built.
		owner.activity.finish();
	}
	
}

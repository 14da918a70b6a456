/*
 * Cancel button for Add_Edit_VerActivity; it closes the activity without saving the element.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

/**
 * 取消
 */
class VerCancelListener implements View.OnClickListener {

	Add_Edit_VerActivity activity;

	VerCancelListener(Add_Edit_VerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

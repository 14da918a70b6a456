/*
 * Cancel button for Add_Edit_JDHorActivity; it closes the activity without saving anything from
 * the form.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

/**
 * 取消
 */
class JDHorCancelListener implements View.OnClickListener {

	Add_Edit_JDHorActivity activity;

	JDHorCancelListener(Add_Edit_JDHorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

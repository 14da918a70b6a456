/*
 * Cancel button for Add_Edit_PointActivity; it closes the activity without saving the point.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

/**
 * 取消
 */
class PointCancelListener implements View.OnClickListener {

	Add_Edit_PointActivity activity;

	PointCancelListener(Add_Edit_PointActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}

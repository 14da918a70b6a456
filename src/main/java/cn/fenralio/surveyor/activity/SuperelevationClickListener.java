/*
 * Handles the new and insert buttons of the superelevation screen, opening the matching dialog
 * only when at least one side has sections.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import com.roadsurveyor.devhn.R;

class SuperelevationClickListener implements View.OnClickListener {

    final SuperelevationArgumentsActivity activity;

   SuperelevationClickListener(SuperelevationArgumentsActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.super_btn_new:
			// When both sides are empty, no standard cross-section plates exist, so a message is
			// shown instead of the dialog.
			if(activity.leftSections.isEmpty()&&activity.rightSections.isEmpty())
			{
				Toast.makeText(activity, "板块为空，请设置标准横断面", Toast.LENGTH_SHORT).show();
			}
			else
				activity.showNewDialog();
			break;
		case R.id.super_btn_insert:
			if(activity.leftSections.isEmpty()&&activity.rightSections.isEmpty())
			{
				Toast.makeText(activity, "板块为空，请设置标准横断面", Toast.LENGTH_SHORT).show();
			}
			else
				activity.showInsertDialog();
			break;
		default:
			break;
		}

	}
}

/*
 * Routes the two standard cross-section buttons. The settings button opens RoadbedActivity with
 * the current road index as the "index" extra, and the new-plate button opens the activity's
 * new-plate dialog. Other view ids are ignored.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.view.View;

import com.roadsurveyor.devhn.R;

class StandardCrossSectionClickListener implements View.OnClickListener {

    final StandardCrossSectionActivity activity;

    StandardCrossSectionClickListener(StandardCrossSectionActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
		Intent intent;
        switch (view.getId())
        {
        	case R.id.standard_new_setting:
				intent = new Intent(activity,RoadbedActivity.class);
				intent.putExtra("index", StandardCrossSectionActivity.currentIndex);
				activity.startActivity(intent);
        		break;
        	case R.id.standard_new_plate:
				activity.showNewPlateDialog();
        		break;
        }
		
	}
}

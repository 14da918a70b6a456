/*
 * Dialog button handler that starts RoadListActivity from MainActivity; the dialog closes on the
 * click, and the button index is ignored.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the road list, as tools/EditRoadOkListener does for the side menu.
 */
class MainRoadListListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainRoadListListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, RoadListActivity.class));
	}
}

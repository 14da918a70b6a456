/*
 * Confirm handler that opens RoadListActivity through the owning fragment's host activity; it
 * changes no project state itself.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.content.Intent;

import cn.fenralio.surveyor.activity.RoadListActivity;

class EditRoadOkListener implements DialogInterface.OnClickListener {
	final BehindMenuFragment fragment;

	EditRoadOkListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent manageIntent = new Intent(fragment.getActivity(),
				RoadListActivity.class);
		fragment.startActivity(manageIntent);
	}
}

/*
 * Forwards a tap on a list row to the owning ChangeSegmentFragment, which opens the segment dialog
 * for that row's position.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class PointItemClickListener implements AdapterView.OnItemClickListener {

	final ChangeSegmentFragment owner;

	PointItemClickListener(ChangeSegmentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showSegmentDialog(position);

	}
}

/*
 * Routes a tap on a row of the side slope list to SideListFragment.showEditDialog, passing the
 * tapped position as the slope index.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class SideItemClickListener implements AdapterView.OnItemClickListener {

	final SideListFragment fragment;

	SideItemClickListener(SideListFragment sideListFragment) {
		this.fragment = sideListFragment;
	}

	@Override
	public void onItemClick(AdapterView pAdapterView, View pView,
			int pPosition, long pId) {
		fragment.showEditDialog(pPosition);
	}

}

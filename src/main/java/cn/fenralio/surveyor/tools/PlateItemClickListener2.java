/*
 * Routes a tap on a row of the plate list to PlateListFragment.showEditDialog, passing the tapped
 * position as the plate index.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class PlateItemClickListener2 implements AdapterView.OnItemClickListener {

	final PlateListFragment fragment;

	PlateItemClickListener2(PlateListFragment plateListFragment) {
		this.fragment = plateListFragment;
	}
	@Override
	public void onItemClick(AdapterView pAdapterView, View pView, int pIndex,
			long pId) {
		fragment.showEditDialog(pIndex);
	}

}

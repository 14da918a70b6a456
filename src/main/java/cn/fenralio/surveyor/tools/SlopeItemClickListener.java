/*
 * Forwards a tap on the slope list to showEditDialog, passing the row position as the index into
 * the road's notes list.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class SlopeItemClickListener implements AdapterView.OnItemClickListener {
	final SlopeListFragment fragment;

	SlopeItemClickListener(SlopeListFragment listfragment) {
		fragment = listfragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		fragment.showEditDialog(i);
	}

}

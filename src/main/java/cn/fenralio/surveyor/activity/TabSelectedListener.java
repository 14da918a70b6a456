/*
 * Maps the selected position of a list control on the points screen to an action bar navigation
 * item one place further on.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 标签栏选择事件监听器
 */
class TabSelectedListener implements AdapterView.OnItemSelectedListener {

	TabSelectedListener(PointsActivity activity) {
		this.activity = activity;
	}

	final PointsActivity activity;
	/**
	 * 根据所选项，切换到相应的导航项
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 selects item 1, 1 selects 2 and 2 selects 3; item 0 is never chosen here, and
		// other positions do nothing.
		switch (position) {
		case 0:
			activity.getSupportActionBar().setSelectedNavigationItem(1);
			break;
		case 1:
			activity.getSupportActionBar().setSelectedNavigationItem(2);
			break;
		case 2:
			activity.getSupportActionBar().setSelectedNavigationItem(3);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

/*
 * Click handler for the side screen: a click on the view with id side_new_side opens the new-side
 * dialog, and clicks from any other view are ignored.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

import com.roadsurveyor.devhn.R;

//SideActivity -- onClick -- 新建边坡。
class SideNewClickListener implements View.OnClickListener{
	final SideActivity activity;
	
	SideNewClickListener(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.side_new_side:
				activity.showNewSideDialog();
				break;
		}
	}
}

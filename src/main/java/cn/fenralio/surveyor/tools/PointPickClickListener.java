/*
 * Opens PointsActivity with isReturnData set so that a point can be picked and returned. The
 * known-point button uses request code 77 and the backsight button 66, which lets LevelFragment's
 * onActivityResult tell the two requests apart. Any other view id starts nothing.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.view.View;

import cn.fenralio.surveyor.activity.PointsActivity;

import com.roadsurveyor.devhn.R;

class PointPickClickListener implements View.OnClickListener {
	final LevelFragment fragment;

	public void onClick(View view) {
		Intent i = new Intent(fragment.getActivity(), PointsActivity.class);
		switch (view.getId()) {
		case R.id.level_btn_open_knowpoint: 
			i.putExtra("isReturnData", true);
			fragment.startActivityForResult(i, 77);
			return;

		case R.id.level_btn_open_backpoint: 
			i.putExtra("isReturnData", true);
			fragment.startActivityForResult(i, 66);
			return;
		}
	}

	PointPickClickListener(LevelFragment levelFragment) {
		fragment = levelFragment;
	}

}

/*
 * Button handler that closes the roadbed screen without writing any of its fields to the road.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

//RoadbedActivity -- onClick -- 取消设置，关闭当前活动。
class RoadbedCancelListener implements View.OnClickListener{
	final RoadbedActivity activity;
	
	RoadbedCancelListener(RoadbedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}

package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;

//RoadbedActivity -- onItemSelected -- 根据路基类型显示相应的输入框。
class RoadbedTypeSelectListener implements AdapterView.OnItemSelectedListener{
	final RoadbedActivity activity;

	RoadbedTypeSelectListener(RoadbedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Position 0 shows the first guide (single axis), any other position the second guide (two
		// axes). The value fields stay visible in both modes.
		if(position == 0) {
			activity.guide2Label.setVisibility(View.GONE);
			activity.guide1Label.setVisibility(View.VISIBLE);
		}
		else {
			activity.guide2Label.setVisibility(View.VISIBLE);
			activity.guide1Label.setVisibility(View.GONE);
		}
		
	}

	/**
	 * With no selection, the current field visibility stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
}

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
		// Position 0 shows the single width field and the one-side view. Any other position shows
		// left and right widths and the two-side view.
		if(position == 0) {
			activity.leftWidthLabel.setVisibility(View.GONE);
			activity.leftWidthEdit.setVisibility(View.GONE);
			activity.rightWidthLabel.setVisibility(View.GONE);
			activity.rightWidthEdit.setVisibility(View.GONE);
			activity.widthLabel.setVisibility(View.VISIBLE);
			activity.widthEdit.setVisibility(View.VISIBLE);
			activity.twoSideView.setVisibility(View.GONE);
			activity.oneSideView.setVisibility(View.VISIBLE);
		}
		else {
			activity.leftWidthLabel.setVisibility(View.VISIBLE);
			activity.leftWidthEdit.setVisibility(View.VISIBLE);
			activity.rightWidthLabel.setVisibility(View.VISIBLE);
			activity.rightWidthEdit.setVisibility(View.VISIBLE);
			activity.widthLabel.setVisibility(View.GONE);
			activity.widthEdit.setVisibility(View.GONE);
			activity.twoSideView.setVisibility(View.VISIBLE);
			activity.oneSideView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * With no selection, the current field visibility stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
}

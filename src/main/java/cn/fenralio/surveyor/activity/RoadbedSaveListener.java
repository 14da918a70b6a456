package cn.fenralio.surveyor.activity;

import android.view.View;

//RoadbedActivity -- onClick -- 保存路基设置。
class RoadbedSaveListener implements View.OnClickListener{
	final RoadbedActivity activity;
	
	RoadbedSaveListener(RoadbedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A blank field counts as 0. Non-numeric text leaves the screen open
		// without saving.
		double widen, height, offset;
		try {
			widen = "".equals(activity.middleWidenEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.middleWidenEdit.getText().toString());
			height = "".equals(activity.middleHeightEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.middleHeightEdit.getText().toString());
			offset = "".equals(activity.offsetEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.offsetEdit.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		activity.road.setTolerance(widen);
		activity.road.setLimit(height);
		activity.road.setMinValue(offset);
		// Position 1 stores rotation "two"; anything else stores "one".
		if(activity.typeSpinner.getSelectedItemPosition() == 1) {
			activity.road.setUnit("two");
		}
		else {
			activity.road.setUnit("one");
		}
		MainActivity.projectOpened = true;
		activity.finish();
	}
}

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
		// Position 1 stores type "two" with separate widths; anything else stores "one" with a
		// single width. Unused widths are reset to 0.0.
		if(activity.typeSpinner.getSelectedItemPosition() == 1) {
			// A blank field counts as 0. Non-numeric text makes parseDouble throw
			// NumberFormatException.
			double left = "".equals(activity.leftWidthEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.leftWidthEdit.getText().toString());
			double right = "".equals(activity.rightWidthEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.rightWidthEdit.getText().toString());	
			activity.roadbed.setLeftWidth(left);
			activity.roadbed.setRightWidth(right);
			activity.roadbed.setWidth(0.0);
			activity.roadbed.setType("two");
		}
		else {
			double width = "".equals(activity.widthEdit.getText().toString().trim()) ? 0 : Double.parseDouble(activity.widthEdit.getText().toString());
			activity.roadbed.setLeftWidth(0.0);
			activity.roadbed.setRightWidth(0.0);
			activity.roadbed.setWidth(width);
			activity.roadbed.setType("one");
		}
		MainActivity.projectOpened = true;
		activity.finish();
	}
}

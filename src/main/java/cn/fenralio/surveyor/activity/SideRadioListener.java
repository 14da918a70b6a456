/*
 * Moves the superelevation pager between the left and right groups of pages when the side radio
 * button changes. If the chosen side has no sections and the other side has some, the check is
 * moved to the other side; if both are empty, only a message appears.
 */
package cn.fenralio.surveyor.activity;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.roadsurveyor.devhn.R;

class SideRadioListener implements RadioGroup.OnCheckedChangeListener {

    final SuperelevationArgumentsActivity activity;

    SideRadioListener(SuperelevationArgumentsActivity _activity) {
        activity = _activity;
    }

    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 判断哪个radioButton获得选中状态
		switch (checkedId) {
		case R.id.left_right_radio_left_super:
			// Left passes index leftSections.size()-1 and right passes leftSections.size(): with 3
			// left plates these are 2 and 3.
			if(activity.leftSections.size()>0)
				activity.pager.setCurrentItem(activity.leftSections.size()-1,
						true);
			else
			{
				if(activity.rightSections.size()>0)
				{
					Toast.makeText(activity, "左侧没有设置板块", Toast.LENGTH_SHORT).show();
					// Checking the right button fires this listener again with the right id, which
					// then pages to index leftSections.size(), which is 0 here because left is
					// empty.
					group.check(R.id.left_right_radio_right_super);
				}
				else
					Toast.makeText(activity, "左右侧都没有设置板块", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.left_right_radio_right_super:
			if(activity.rightSections.size()>0)
				activity.pager.setCurrentItem(activity.leftSections.size(),
					true);
			else
			{
				if(activity.leftSections.size()>0)
				{
					Toast.makeText(activity, "右侧没有设置板块", Toast.LENGTH_SHORT).show();
					// This re-enters the listener with the left id, which pages to the last left
					// page.
					group.check(R.id.left_right_radio_left_super);
				}
				else
					Toast.makeText(activity, "左右侧都没有设置板块", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}

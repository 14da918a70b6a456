/*
 * Moves the widening pager to the chosen side when a left/right radio is checked. If that side has
 * no plates but the other side does, it shows a toast and checks the other radio, which calls this
 * listener again for that side.
 */
package cn.fenralio.surveyor.activity;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.roadsurveyor.devhn.R;

class WidenRadioCheckListener
	implements android.widget.RadioGroup.OnCheckedChangeListener
{

		WidenRadioCheckListener(WidenArgumentsActivity widenargumentsactivity)
		{
			activity = widenargumentsactivity;
		}

		/**
		 * Left pages sit at 0 to leftPlates.size()-1 and right pages follow. So left shows its
		 * last page and right shows its first.
		 */
		public void onCheckedChanged(RadioGroup radiogroup, int i){
				switch(i){
				case R.id.left_right_radio_left_widen:
						// Example: with 3 left plates, the left radio shows page 2.
						if(WidenArgumentsActivity.leftPlates.size() > 0)
								activity.viewPager.setCurrentItem(WidenArgumentsActivity.leftPlates.size() - 1 , true);
						else if(activity.rightPlates.size() > 0){
								Toast.makeText(activity, "\u5DE6\u4FA7\u6CA1\u6709\u8BBE\u7F6E\u677F\u5757", Toast.LENGTH_SHORT).show();
								// Switching the radio this way calls this listener again, so the
								// pager moves to the first right page.
								radiogroup.check(R.id.left_right_radio_right_widen);
						}else{
								// With no plates on either side, the toast is shown and the
								// checked radio is left as chosen.
								Toast.makeText(activity, "\u5DE6\u53F3\u4FA7\u90FD\u6CA1\u6709\u8BBE\u7F6E\u677F\u5757", Toast.LENGTH_SHORT).show();
						}
						break;

				case R.id.left_right_radio_right_widen:
						// The first right page comes right after the left pages; with 3 left
						// plates it is page 3.
						if(activity.rightPlates.size() > 0)
								activity.viewPager.setCurrentItem(WidenArgumentsActivity.leftPlates.size(), true);
						else if(WidenArgumentsActivity.leftPlates.size() > 0){
								Toast.makeText(activity, "\u53F3\u4FA7\u6CA1\u6709\u8BBE\u7F6E\u677F\u5757", Toast.LENGTH_SHORT).show();
								radiogroup.check(R.id.left_right_radio_left_widen);
						}else{
								Toast.makeText(activity, "\u5DE6\u53F3\u4FA7\u90FD\u6CA1\u6709\u8BBE\u7F6E\u677F\u5757", Toast.LENGTH_SHORT).show();
						}
						break;
				}
		}

		final WidenArgumentsActivity activity;
}

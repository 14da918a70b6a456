/*
 * Radio group listener for the new-side dialog: the first radio option hides both slope ratio
 * fields, and the second shows them. Any other checked id, including -1 when the group is cleared,
 * leaves the fields as they were.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.roadsurveyor.devhn.R;

//SideActivity -- onCheckedChanged -- 新建边坡时，根据所选类型显示或隐藏输入框。
class SideTypeChangeListener implements RadioGroup.OnCheckedChangeListener{
	final SideActivity activity;
	private final EditText slopeRatio1;
	private final EditText slopeRatio2;
	
	SideTypeChangeListener(SideActivity activity, EditText slopeRatio1, EditText slopeRatio2) {
		this.activity = activity;
		this.slopeRatio1 = slopeRatio1;
		this.slopeRatio2 = slopeRatio2;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
			case R.id.dialog_new_side_radio1:
				slopeRatio1.setVisibility(View.GONE);
				slopeRatio2.setVisibility(View.GONE);
				break;
			case R.id.dialog_new_side_radio2:
				slopeRatio1.setVisibility(View.VISIBLE);
				slopeRatio2.setVisibility(View.VISIBLE);
				break;
		}
	}
	
}

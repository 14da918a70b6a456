/*
 * Shows the offset and height-difference fields of the slope dialog when radio2 (custom) is
 * selected and hides them for radio1. Any other id leaves them as they are. Here 0 is View.VISIBLE
 * and 8 is View.GONE.
 */
package cn.fenralio.surveyor.tools;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.roadsurveyor.devhn.R;

class OffsetVisibilityListener implements RadioGroup.OnCheckedChangeListener {

	final SlopeListFragment fragment;
	private final EditText edtOffset;
	private final EditText edtHeighOff;

	public void onCheckedChanged(RadioGroup radiogroup, int i) {
		switch (i) {
		default:
			return;

		case R.id.dialog_new_side_radio2: 
			edtOffset.setVisibility(0);
			edtHeighOff.setVisibility(0);
			return;

		case R.id.dialog_new_side_radio1: 
			edtOffset.setVisibility(8);
			edtHeighOff.setVisibility(8);
			break;
		}
	}

	OffsetVisibilityListener(SlopeListFragment listfragment, EditText edittext, EditText edittext1) {
		fragment = listfragment;
		edtOffset = edittext;
		edtHeighOff = edittext1;
	}
}

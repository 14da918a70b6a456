/*
 * Toggles the offset and height-difference fields in the side slope dialog: the first radio button
 * hides both, the second shows both, and any other id changes nothing. SideListFragment installs
 * this listener before checking a button, so the initial check sets the fields' visibility.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.roadsurveyor.devhn.R;

class SideCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final SideListFragment fragment;
	private final EditText offsetEdit;
	private final EditText heightDiffEdit;

	SideCheckedChangeListener(SideListFragment sideListFragment,
			EditText offsetEdit, EditText heightDiffEdit) {
		this.fragment = sideListFragment;
		this.offsetEdit = offsetEdit;
		this.heightDiffEdit = heightDiffEdit;
	}

	@Override
	public void onCheckedChanged(RadioGroup pGroup, int pCheckedId) {
		switch (pCheckedId) {
		case R.id.dialog_new_side_radio1:
			offsetEdit.setVisibility(View.GONE);
			heightDiffEdit.setVisibility(View.GONE);
			break;
		case R.id.dialog_new_side_radio2:
			offsetEdit.setVisibility(View.VISIBLE);
			heightDiffEdit.setVisibility(View.VISIBLE);
			break;
		}
	}
}

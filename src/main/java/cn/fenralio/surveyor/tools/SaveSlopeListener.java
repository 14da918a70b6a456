/*
 * Handles the confirm button of the slope edit dialog. It validates the fields, writes the name,
 * fill or cut type, stake range and offset mode into the Traverse taken from the road's notes
 * list, and sets MainActivity.projectOpened. When the host activity is a SideActivity, its side
 * fragments are refreshed afterwards so that they show the new values.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.SideActivity;
import cn.fenralio.surveyor.model.Traverse;

class SaveSlopeListener implements DialogInterface.OnClickListener {
	final SlopeListFragment fragment;

	public void onClick(DialogInterface dialoginterface, int i) {
		// The comparison is against the exact empty string; whitespace-only text passes here and
		// is left to parseStation.
		if (!edtName.getText().toString().equals("")
				&& !edtBegink.getText().toString().equals("")
				&& !edtEndk.getText().toString().equals("")) {
			if (radio2.isChecked()
					&& (edtOffset.getText().toString().equals("") || edtHeighOff
							.getText().toString().equals(""))) {
				Toast.makeText(fragment.getActivity(),
						"如果选中自定义，偏距和高差不能为空，请重新创建", Toast.LENGTH_LONG).show();
			} else {
				String name = edtName.getText().toString(); 
				boolean isFill = true;
				// Position 0 (fill) stores reversed = true, matching showEditDialog, which selects
				// position 0 when isReversed() is true.
				if (spin.getSelectedItemPosition() != 0)
					isFill = false;
				String startText = edtBegink.getText().toString();
				String endText = edtEndk.getText().toString();
				boolean custom = radio2.isChecked();
				try {
				// Equal stakes are rejected too. This return, like the one for non-numeric offsets,
				// skips the SideActivity refresh at the end, unlike the other failures.
				if (fragment.stakeFormatter.parseStation(startText) >= fragment.stakeFormatter.parseStation(endText)) {
					Toast.makeText(fragment.getActivity(), "结束里程不能小于开始里程", Toast.LENGTH_LONG).show();
					return;
				} else {
					if (custom) {
						// Non-numeric text is rejected here with a toast, before any field of
						// slope is written.
						double offset = Double.parseDouble(edtOffset.getText()
								.toString()); 
						double heightDiff = Double.parseDouble(edtHeighOff.getText()
								.toString());
						slope.setName(name);
						slope.setReversed(isFill);
						slope.setStartValue(fragment.stakeFormatter.parseStation(startText));
						slope.setEndValue(fragment.stakeFormatter.parseStation(endText));
						slope.setCircular(custom);
						slope.setOffsetY(offset);
						slope.setOffsetX(heightDiff);
					} else {
						// Non-custom mode stores zero for both offsets, whatever the hidden fields
						// contain.
						slope.setName(name);
						slope.setReversed(isFill);
						slope.setStartValue(fragment.stakeFormatter.parseStation(startText));
						slope.setEndValue(fragment.stakeFormatter.parseStation(endText));
						slope.setCircular(custom);
						slope.setOffsetY(0.0D); 
						slope.setOffsetX(0.0D);
					}
					// The flag is set only on the successful path, since every failure either
					// returns or skips this branch.
					MainActivity.projectOpened = true;
				}
				} catch (NumberFormatException e) {
					Toast.makeText(fragment.getActivity(), "里程、偏距和高差必须是数字，请重新创建", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			Toast.makeText(fragment.getActivity(), "边坡名称、起始里程、终点里程不能为空，请重新创建", Toast.LENGTH_LONG)
					.show();
		}
		// This is reached after a save and after either empty-field toast; any other activity type
		// is left unrefreshed.
		if (fragment.getActivity() instanceof SideActivity) {
			((SideActivity) fragment.getActivity()).refreshSideFragments();
		}
	}

	private final EditText edtName;
	private final EditText edtBegink;
	private final EditText edtEndk;
	private final RadioButton radio2;
	private final EditText edtOffset;
	private final EditText edtHeighOff;
	private final Spinner spin;
	private final Traverse slope;

	SaveSlopeListener(SlopeListFragment listfragment, EditText edittext, EditText edittext1,
			EditText edittext2, RadioButton radiobutton, EditText edittext3, EditText edittext4,
			Spinner spinner, Traverse traverse) {
		fragment = listfragment;
		edtName = edittext;
		edtBegink = edittext1;
		edtEndk = edittext2;
		radio2 = radiobutton;
		edtOffset = edittext3;
		edtHeighOff = edittext4;
		spin = spinner;
		slope = traverse;
	}
}

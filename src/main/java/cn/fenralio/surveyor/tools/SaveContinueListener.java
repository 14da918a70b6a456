/*
 * Handles the continue-editing button of the dialog built by SlopeListFragment.showEditDialog. It
 * validates the fields, writes them into the Traverse being edited, sets
 * MainActivity.projectOpened and then opens SideElementArgsActivity for the same slope index. The
 * widgets, slope and index are captured in the constructor, so each dialog gets a listener bound
 * to its own views.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Traverse;

class SaveContinueListener implements DialogInterface.OnClickListener {
	final SlopeListFragment fragment;

	public void onClick(DialogInterface dialoginterface, int i) {
		// Fields are compared with the exact empty string, so text made only of spaces passes this
		// check and is left for parseStation to judge.
		if (!edtName.getText().toString().equals("")
				&& !edtBegink.getText().toString().equals("")
				&& !edtEndk.getText().toString().equals("")) {
			if (radio2.isChecked()
					&& (edtOffset.getText().toString().equals("") || edtHeighOff
							.getText().toString().equals(""))) {
				Toast.makeText(fragment.getActivity(),
						"如果选中自定义，偏距和高差不能为空，请重新创建", Toast.LENGTH_LONG).show();
				return;
			} else {
				String name = edtName.getText().toString(); 
				boolean isFill = true;
				// Spinner position 0 is the first sideTypes entry and is stored as reversed =
				// true; every other position stores false.
				if (spin.getSelectedItemPosition() != 0)
					isFill = false;
				String startText = edtBegink.getText().toString(); 
				String endText = edtEndk.getText().toString();
				boolean custom = radio2.isChecked();
				// Every failed check returns early, so openSideArgs below only runs after a save.
				try {
				// Both stakes are parsed by the fragment's Calculator and compared as numbers. For
				// example, parsed values of 1200 and 1150 are rejected, while 1150 and 1200 go on.
				if (fragment.stakeFormatter.parseStation(startText) >= fragment.stakeFormatter.parseStation(endText)) {
					Toast.makeText(fragment.getActivity(), "结束里程不能小于开始里程", Toast.LENGTH_LONG).show();
					return;
				} else {
					// In custom mode both offsets are parsed before any setter runs; the offset
					// goes to setOffsetY and the height difference to setOffsetX.
					if (custom) {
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
						slope.setName(name);
						slope.setReversed(isFill);
						slope.setStartValue(fragment.stakeFormatter.parseStation(startText));
						slope.setEndValue(fragment.stakeFormatter.parseStation(endText));
						slope.setCircular(custom);
						slope.setOffsetY(0.0D); 
						slope.setOffsetX(0.0D);
					}
					MainActivity.projectOpened = true;
				}
				} catch (NumberFormatException e) {
					Toast.makeText(fragment.getActivity(), "里程、偏距和高差必须为数字，请重新创建", Toast.LENGTH_LONG).show();
					return;
				}
			}
		} else {
			Toast.makeText(fragment.getActivity(),
					"边坡名称、起始里程、终点里程不能为空，请重新创建", Toast.LENGTH_LONG).show();
			return;
		}
		// Only reached once the slope has been saved.
		fragment.openSideArgs(true, index);
	}

	private final EditText edtName;
	private final EditText edtBegink;
	private final EditText edtEndk;
	private final RadioButton radio2;
	private final EditText edtOffset;
	private final EditText edtHeighOff;
	private final Spinner spin;
	private final Traverse slope;
	private final int index;

	SaveContinueListener(SlopeListFragment listfragment, EditText edittext, EditText edittext1,
			EditText edittext2, RadioButton radiobutton, EditText edittext3, EditText edittext4,
			Spinner spinner, Traverse traverse, int i) {
		fragment = listfragment;
		edtName = edittext;
		edtBegink = edittext1;
		edtEndk = edittext2;
		radio2 = radiobutton;
		edtOffset = edittext3;
		edtHeighOff = edittext4;
		spin = spinner;
		slope = traverse;
		index = i;
	}
}

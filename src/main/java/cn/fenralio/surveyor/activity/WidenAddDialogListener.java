/*
 * Handles the confirm button of a dialog that appends a widening segment to the end of the
 * profile's easing-segment list. It checks the four text fields, maps the type spinner to a code,
 * converts stations through the activity's widenHelper, and adds a ChangePoint only when it starts
 * at or after the last segment's end. Every ChangePointFragment in the activity then rebuilds its
 * list.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.tools.ChangePointFragment;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.Profile;

import java.util.List;

class WidenAddDialogListener
	implements android.content.DialogInterface.OnClickListener
{
		//在末尾追加加宽段
		public void onClick(DialogInterface dialoginterface, int i){
				// An empty field only shows a toast, and the fragment refresh at the end still
				// runs.
				if("".equals(startKmInput.getText().toString()) || "".equals(startValueInput.getText().toString()) || "".equals(endKmInput.getText().toString()) || "".equals(endValueInput.getText().toString()))
						Toast.makeText(activity, "\u91CC\u7A0B\u3001\u5BBD\u5EA6\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
				else{
						String s = startKmInput.getText().toString();
						String s1 = endKmInput.getText().toString();
						double d;
						double d1;
						try{
								d = Double.parseDouble(startValueInput.getText().toString());
								d1 = Double.parseDouble(endValueInput.getText().toString());
						// Position 0 gives code 1, position 1 gives 3, and any other position
						// gives 4.
						int j = typeSpinner.getSelectedItemPosition() != 0 ? (typeSpinner.getSelectedItemPosition() != 1 ? 4 : 3) : 1;
						// Rejects start >= end, so equal stations fail too.
						if(activity.widenHelper.parseStation(s) >= activity.widenHelper.parseStation(s1)){
								Toast.makeText(activity, "\u7ED3\u675F\u91CC\u7A0B\u4E0D\u80FD\u5C0F\u4E8E\u5F00\u59CB\u91CC\u7A0B", Toast.LENGTH_LONG).show();
								return;
						}
						// Only the last segment is checked; if it ends at 100, a start of 100 is
						// accepted and 99.5 is rejected.
						if(!model.getEasingSegments().isEmpty() && activity.widenHelper.parseStation(s) < ((ChangePoint)model.getEasingSegments().get(model.getEasingSegments().size() - 1)).getEnd()){
								Toast.makeText(activity, "\u5F00\u59CB\u91CC\u7A0B\u4E0D\u80FD\u5C0F\u4E8E\u4E0A\u4E00\u6BB5\u7684\u7ED3\u675F\u91CC\u7A0B", Toast.LENGTH_LONG).show();
								return;
						}
						// The two values are stored as entered, with no scaling.
						model.getEasingSegments().add(new ChangePoint(activity.widenHelper.parseStation(String.valueOf(s)), activity.widenHelper.parseStation(String.valueOf(s1)), d, d1, j));
						}catch(NumberFormatException numberformatexception){
								Toast.makeText(activity, "\u91CC\u7A0B\u3001\u52A0\u5BBD\u503C\u683C\u5F0F\u4E0D\u6B63\u786E\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
								return;
						}
						// Reached only after a successful append, because each failure above
						// returns.
						MainActivity.projectOpened = true;
				}

					List list = activity.getSupportFragmentManager().getFragments();
						for(int l = 0; l < list.size(); l++){
								if(list.get(l) instanceof ChangePointFragment)
										((ChangePointFragment)list.get(l)).setupList(null);
						}

		}

		WidenAddDialogListener(WidenArgumentsActivity widenargumentsactivity, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, Spinner spinner, Profile profile)
		{
			activity = widenargumentsactivity;
			startKmInput = edittext;
			startValueInput = edittext1;
			endKmInput = edittext2;
			endValueInput = edittext3;
			typeSpinner = spinner;
			model = profile;
		}

		final WidenArgumentsActivity activity;
		private final EditText startKmInput;
		private final EditText startValueInput;
		private final EditText endKmInput;
		private final EditText endValueInput;
		private final Spinner typeSpinner;
		private final Profile model;


}

/*
 * Handles the confirm button of a dialog that inserts a widening segment into the profile's
 * easing-segment list in station order. After checking the text fields and mapping the type
 * spinner to a code, it places a ChangePoint at the front, in a gap between two segments, or at
 * the end, and rejects ranges that overlap. Every ChangePointFragment in the activity then
 * rebuilds its list.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.tools.ChangePointFragment;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.Profile;

import java.util.ArrayList;
import java.util.List;

class WidenInsertDialogListener
	implements android.content.DialogInterface.OnClickListener
{
		//按里程顺序插入加宽段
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

						int j;
						// Position 0 gives code 1, position 1 gives 3, and any other position
						// gives 4.
						if(typeSpinner.getSelectedItemPosition() == 0)
								j = 1;
						else
						if(typeSpinner.getSelectedItemPosition() == 1)
								j = 3;
						else
								j = 4;

						double d2 = activity.widenHelper.parseStation(s);
						double d3 = activity.widenHelper.parseStation(s1);
						// Equal start and end stations are rejected too.
						if(d2 >= d3){
								Toast.makeText(activity, "\u7ED3\u675F\u91CC\u7A0B\u4E0D\u80FD\u5C0F\u4E8E\u5F00\u59CB\u91CC\u7A0B", Toast.LENGTH_LONG).show();
								return;
						}
						else
						if(!model.getEasingSegments().isEmpty()){
								// The new segment ends at or before the first segment's start, so
								// the list is rebuilt with the new segment as element 0.
								if(d3 <= ((ChangePoint)model.getEasingSegments().get(0)).getStart()){
										List<ChangePoint> list = new ArrayList<ChangePoint>();
										for(int j1 = 0; j1 < model.getEasingSegments().size(); j1++)
												list.add((ChangePoint)model.getEasingSegments().get(j1));

										model.getEasingSegments().clear();
										model.getEasingSegments().add(new ChangePoint(d2, d3, d, d1, j));
										for(int k1 = 0; k1 < list.size(); k1++)
												model.getEasingSegments().add((ChangePoint)list.get(k1));
								}else
								if(d2 >= ((ChangePoint)model.getEasingSegments().get(model.getEasingSegments().size() - 1)).getEnd())
										model.getEasingSegments().add(new ChangePoint(d2, d3, d, d1, j));
								else{
										// The segment is neither before the first segment nor
										// after the last one, so a pair of neighbours is searched
										// whose gap holds the whole new range.
										boolean flag = false;
										for(int l = 0; l < model.getEasingSegments().size() - 1; l++)
										{
												if(d2 >= ((ChangePoint)model.getEasingSegments().get(l)).getEnd() && d3 <= ((ChangePoint)model.getEasingSegments().get(l + 1)).getStart())
												{
														// Example: with [0,10], [20,30], [40,50] and new
														// [12,18], at l=0 the test 12>=10 and 18<=20 passes,
														// giving [0,10], [12,18], [20,30], [40,50].
														List<ChangePoint> list1 = new ArrayList<ChangePoint>();
														for(int i2 = l + 1; i2 < model.getEasingSegments().size(); i2++){
																list1.add((ChangePoint)model.getEasingSegments().get(i2));
														}
														// list1 holds the old indexes l+1 to size-1, so the
														// set calls shift all but the last of them right by
														// one and the final add restores the old last
														// element.
														model.getEasingSegments().set(l + 1, new ChangePoint(d2, d3, d, d1, j));
														for(int j2 = 0; j2 < list1.size() - 1; j2++){
																model.getEasingSegments().set(l + 2 + j2, (ChangePoint)list1.get(j2));
														}
														model.getEasingSegments().add((ChangePoint)list1.get(list1.size() - 1));
														flag = true;
												}
										}

										// No gap fits, as when the range overlaps an existing
										// segment, so the list stays unchanged.
										if(!flag){
												Toast.makeText(activity, "\u6CA1\u6709\u8DB3\u591F\u7684\u91CC\u7A0B\u7A7A\u95F4\u63D2\u5165\uFF0C\u5F85\u63D2\u5165\u7684\u91CC\u7A0B\u4E0D\u80FD\u548C\u5DF2\u6709\u91CC\u7A0B\u6709\u91CD\u590D", Toast.LENGTH_LONG).show();
												return;
										}
								}
						}else{
								// With an empty list the segment becomes the only element.
								model.getEasingSegments().add(new ChangePoint(d2, d3, d, d1, j));
						}

						// Reached after any successful insert; each rejection returns first.
						MainActivity.projectOpened = true;
						}catch(NumberFormatException e){
								Toast.makeText(activity, "\u91CC\u7A0B\u3001\u52A0\u5BBD\u503C\u683C\u5F0F\u4E0D\u6B63\u786E\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
								return;
						}
				}
//刷新列表
				List list2 = activity.getSupportFragmentManager().getFragments();
				// Runs after a successful insert or after the empty-field toast.
				for(int l3 = 0; l3 < list2.size(); l3++){
						if(list2.get(l3) instanceof ChangePointFragment)
								((ChangePointFragment)list2.get(l3)).setupList(null);
				}

		}

		WidenInsertDialogListener(WidenArgumentsActivity widenargumentsactivity, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, Spinner spinner, Profile profile)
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

/*
 * Handles the confirm button of a dialog that adds a superelevation segment to the profile's
 * smooth-segment list, keeping that list ordered by station. It reads two stations and two values
 * from the dialog's text fields and a direction from the spinner, and converts the stations
 * through the activity's calculator. It then places a CurveSegment at the front, in a gap between
 * two segments, or at the end. Afterwards every ChangeSegmentFragment held by the activity's
 * fragment manager rebuilds its list.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.tools.ChangeSegmentFragment;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * 按里程顺序插入超高段
 */
class SuperelevationAddListener
  implements android.content.DialogInterface.OnClickListener
{

		SuperelevationAddListener(SuperelevationArgumentsActivity superelevationargumentsactivity, EditText edittext, EditText edittext1, EditText edittext2, EditText edittext3, Spinner spinner, Profile profile)
		{
		    super();
			activity = superelevationargumentsactivity;
			startKmInput = edittext;
			startValueInput = edittext1;
			endKmInput = edittext2;
			endValueInput = edittext3;
			directionSpinner = spinner;
			model = profile;
		}

		public void onClick(DialogInterface dialoginterface, int i)
		{
			boolean flag = false;
			// Any empty field shows a toast and skips parsing, but the list refresh at the end
			// still runs.
			if("".equals(startKmInput.getText().toString()) || "".equals(startValueInput.getText().toString()) || "".equals(endKmInput.getText().toString()) || "".equals(endValueInput.getText().toString())){
				Toast.makeText(activity,"里程、横坡不能为空，请重新创建",Toast.LENGTH_LONG).show();
			}else{
					String s = startKmInput.getText().toString();
						String s1 = endKmInput.getText().toString();
						double d;
						double d1;
						try{
								// Both values are parsed before the stations are compared, so a
								// malformed number reaches the catch before the list is touched.
								d = Double.parseDouble(startValueInput.getText().toString());
								d1 = Double.parseDouble(endValueInput.getText().toString());
						int j;
						// Spinner position 0 gives code 1; any other position gives 3.
						if(directionSpinner.getSelectedItemPosition() == 0){
								j = 1;
						}else{
								j = 3;
						}
						double d2 = activity.calculator.parseStation(s);
						double d3 = activity.calculator.parseStation(s1);
						// Equal start and end stations are rejected too, so each stored segment
						// has positive length.
						if(d2 >= d3){
								Toast.makeText(activity, "\u5F00\u59CB\u91CC\u7A0B\u5FC5\u987B\u5927\u4E8E\u7ED3\u675F\u91CC\u7A0B", Toast.LENGTH_LONG).show();
								return;
						}else{
								if(!model.getSmoothSegments().isEmpty()){
										// The new segment ends at or before the first segment's
										// start, so the list is copied, cleared, given the new
										// segment, and refilled, which makes the new segment
										// element 0.
										if(d3 <= ((CurveSegment)model.getSmoothSegments().get(0)).getStart()){
													List<CurveSegment> list = new ArrayList<CurveSegment>();
													for(int i1 = 0; i1 < model.getSmoothSegments().size(); i1++)
																list.add((CurveSegment)model.getSmoothSegments().get(i1));

													model.getSmoothSegments().clear();
													// Both values are stored multiplied by 0.01, so an
													// entry of 2 is stored as 0.02.
													model.getSmoothSegments().add(new CurveSegment(d2, d3, d * 0.01D, d1 * 0.01D, j));
													for(int k1 = 0; k1 < list.size(); k1++)
																model.getSmoothSegments().add((CurveSegment)list.get(k1));
													flag = true;

									}else if(  ! (d2 >= ((CurveSegment)model.getSmoothSegments().get(model.getSmoothSegments().size() - 1)).getEnd())  ){
													boolean flag1 = false;
													for(int j1 = 0; j1 < model.getSmoothSegments().size() - 1; j1++)
													{
																if(d2 >= ((CurveSegment)model.getSmoothSegments().get(j1)).getEnd() && d3 <= ((CurveSegment)model.getSmoothSegments().get(j1 + 1)).getStart())
																{
																			// Shifts the tail right by one. Example: with
																			// [0,10], [20,30], [40,50] and new [12,18], at j1=0
																			// the test 12>=10 and 18<=20 passes, the tail is
																			// saved, index 1 gets the new segment, index 2 gets
																			// [20,30], and [40,50] is appended.
																			List<CurveSegment> list1 = new ArrayList<CurveSegment>();
																			for(int l1 = j1 + 1; l1 < model.getSmoothSegments().size(); l1++){
																					list1.add((CurveSegment)model.getSmoothSegments().get(l1));
																			}
																			model.getSmoothSegments().set(j1 + 1, new CurveSegment(d2, d3, d * 0.01D, d1 * 0.01D, j));
																			for(int i2 = 0; i2 < list1.size() - 1; i2++){
																					model.getSmoothSegments().set(j1 + 2 + i2, (CurveSegment)list1.get(i2));
																			}
																			model.getSmoothSegments().add((CurveSegment)list1.get(list1.size() - 1));
																			flag1 = true;
																}
													}

													// No gap fits, for example when the new range
													// overlaps an existing segment, so a toast is shown
													// and the list is left unchanged.
													if(! flag1 ){
															Toast.makeText(activity, "\u6CA1\u6709\u8DB3\u591F\u7684\u91CC\u7A0B\u7A7A\u95F4\u63D2\u5165\uFF0C\u5F85\u63D2\u5165\u7684\u91CC\u7A0B\u4E0D\u80FD\u548C\u5DF2\u6709\u91CC\u7A0B\u6709\u91CD\u590D", Toast.LENGTH_LONG).show();
															return;
													}
													flag = true;
									}else{
											// The start is at or after the last segment's end, so
											// the segment is appended.
											model.getSmoothSegments().add(new CurveSegment(d2, d3, d * 0.01D, d1 * 0.01D, j));
											flag = true;
									}

						}else{
								// With an empty list the segment becomes the only element.
								model.getSmoothSegments().add(new CurveSegment(d2, d3, d * 0.01D, d1 * 0.01D, j));
								flag = true;
						}
						if(flag){
								MainActivity.projectOpened = true;
						}
						}
						}catch(NumberFormatException numberformatexception){
								Toast.makeText(activity,"里程、横坡数值无效，请重新创建",Toast.LENGTH_LONG).show();
								return;
						}
			}

			//刷新列表
			List list2 = activity.getSupportFragmentManager().getFragments();
			// Reached after a successful add or after the empty-field toast; the early returns
			// skip this refresh.
			for(int k = 0; k < list2.size(); k++){
				if(list2.get(k) instanceof ChangeSegmentFragment)
					((ChangeSegmentFragment)list2.get(k)).initList(null);
			}

		}

	final SuperelevationArgumentsActivity activity;
	private final EditText startKmInput;
	private final EditText startValueInput;
	private final EditText endKmInput;
	private final EditText endValueInput;
	private final Spinner directionSpinner;
	private final Profile model;
}

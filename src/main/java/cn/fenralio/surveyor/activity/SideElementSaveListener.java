/*
 * Saves the dialog's input into the TraversePoint at index in the activity's side nodes, in one of
 * three forms picked by the spinner. Each form first checks its fields for blanks and numbers; on
 * any failure it shows a toast and returns, leaving the point unchanged. After a form is stored,
 * or when the spinner is at any other position, the listener sets MainActivity.projectOpened,
 * reloads the activity's items and refreshes its adapter.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.model.TraversePoint;

class SideElementSaveListener implements DialogInterface.OnClickListener
{
	final SideElementArgsActivity activity;
	private final EditText slopeText;
	private final EditText heightText;
	private final EditText widthText;
	private final EditText percentText;
	private final EditText startMileageText;
	private final EditText endMileageText;
	private final EditText startElevationText;
	private final EditText endElevationText;
	private final EditText nameText;
	private final Spinner spinner;
	private final int index;
	
	SideElementSaveListener(SideElementArgsActivity activity, Spinner spinner,
			EditText slopeText, EditText heightText, EditText nameText, int index,
			EditText widthText, EditText percentText, EditText startMileageText, EditText endMileageText,
			EditText startElevationText, EditText endElevationText)
	{
		this.activity = activity;
		this.spinner = spinner;
		this.slopeText = slopeText;
		this.heightText = heightText;
		this.nameText = nameText;
		this.index = index;
		this.widthText = widthText;
		this.percentText = percentText;
		this.startMileageText = startMileageText;
		this.endMileageText = endMileageText;
		this.startElevationText = startElevationText;
		this.endElevationText = endElevationText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (spinner.getSelectedItemPosition())
		{
			// Slope form: the slope and height go into both A and B, with inverse 1/slope and
			// product height*slope. For slope 1.5 and height 8 that gives an inverse of about
			// 0.667 and a product of 12. A zero slope is rejected so 1/slope stays finite.
			case 0:
				// 坡度、高度不能为空，坡度不能为0
				if ("".equals(slopeText.getText().toString())
						|| "".equals(heightText.getText().toString()))
				{
					Toast.makeText(activity, "坡度、高度不能为空，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (!isNumber(slopeText.getText().toString())
						|| !isNumber(heightText.getText().toString()))
				{
					Toast.makeText(activity, "坡度、高度格式不正确，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				if ((Double.parseDouble(slopeText.getText().toString()) == 0))
				{
					Toast.makeText(activity, "坡度不能为0，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				String name0 = nameText.getText().toString();
				double slope = Double.parseDouble(slopeText.getText().toString());
				double height = Double.parseDouble(heightText.getText().toString());
				// The point is changed in place rather than replaced in the list, so anything
				// holding this object sees the new values.
				TraversePoint traversePoint = (TraversePoint) activity.side.getNodes().get(index);
				traversePoint.setReversed(true);
				traversePoint.setName(name0);
				traversePoint.setScaleA(slope);
				traversePoint.setScaleB(slope);
				traversePoint.setSpanA(height);
				traversePoint.setSpanB(height);
				traversePoint.setInverseA(1 / slope);
				traversePoint.setInverseB(1 / slope);
				traversePoint.setProductA(height * slope);
				traversePoint.setProductB(height * slope);
				break;
			
			// Grade form: the percent may be blank, meaning 0, and is typed as a percentage, so 2
			// becomes 0.02.
			case 1:
				double percent;
				// 宽度不能为空,坡度可以为0
				if ("".equals(widthText.getText().toString()))
				{
					Toast.makeText(activity, "宽度不能为空，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				// A percent field holding only spaces passes this check and is later treated as 0.
				if (!isNumber(widthText.getText().toString())
						|| !("".equals(percentText.getText().toString().trim()) || isNumber(percentText.getText().toString())))
				{
					Toast.makeText(activity, "宽度、坡度格式不正确，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				String name1 = nameText.getText().toString();
				double width = Double.parseDouble(widthText.getText().toString());
				if ("".equals(percentText.getText().toString().trim()))
				{
					percent = 0;
				}
				else
				{
					percent = Double.parseDouble(percentText.getText().toString()) / 100;
				}
				TraversePoint traversePoint1 = (TraversePoint) activity.side.getNodes().get(index);
				traversePoint1.setReversed(false);
				traversePoint1.setName(name1);
				// With a zero grade, the scale and inverse get fixed large and small values
				// instead of computing 1/0. For width 3 and grade 2, the scale is 50, the span
				// 0.06, the inverse 0.02 and the product 3.
				traversePoint1.setScaleA(percent == 0 ? 999999999.9999999 : 1 / percent);
				traversePoint1.setScaleB(percent == 0 ? 999999999.9999999 : 1 / percent);
				traversePoint1.setSpanA(width * percent);
				traversePoint1.setSpanB(width * percent);
				traversePoint1.setInverseA(percent == 0 ? 0.000000001 : percent);
				traversePoint1.setInverseB(percent == 0 ? 0.000000001 : percent);
				traversePoint1.setProductA(width);
				traversePoint1.setProductB(width);
				break;
			
			// Two-end form: A takes the start values and B the end values, each with inverse
			// 1/mileage and product elevation*mileage. Zero mileages are rejected so both
			// reciprocals stay finite.
			case 2:
				if ("".equals(startMileageText.getText().toString())
						|| "".equals(endMileageText.getText().toString())
						|| "".equals(startElevationText.getText().toString())
						|| "".equals(endElevationText.getText().toString()))
				{
					Toast.makeText(activity, "坡度、高度不能为空，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (!isNumber(startMileageText.getText().toString())
						|| !isNumber(endMileageText.getText().toString())
						|| !isNumber(startElevationText.getText().toString())
						|| !isNumber(endElevationText.getText().toString()))
				{
					Toast.makeText(activity, "坡度、高度格式不正确，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				if ((Double.parseDouble(startMileageText.getText().toString()) == 0)
						|| (Double.parseDouble(endMileageText.getText().toString()) == 0))
				{
					Toast.makeText(activity, "坡度不能为0，请重新创建",
							Toast.LENGTH_LONG).show();
					return;
				}
				
				String name2 = nameText.getText().toString();
				double startMileage = Double.parseDouble(startMileageText.getText().toString());
				double endMileage = Double.parseDouble(endMileageText.getText().toString());
				double startElevation = Double.parseDouble(startElevationText.getText().toString());
				double endElevation = Double.parseDouble(endElevationText.getText().toString());
				TraversePoint traversePoint2 = (TraversePoint) activity.side.getNodes().get(index);
				traversePoint2.setReversed(true);
				traversePoint2.setName(name2);
				traversePoint2.setScaleA(startMileage);
				traversePoint2.setScaleB(endMileage);
				traversePoint2.setSpanA(startElevation);
				traversePoint2.setSpanB(endElevation);
				traversePoint2.setInverseA(1 / startMileage);
				traversePoint2.setInverseB(1 / endMileage);
				traversePoint2.setProductA(startElevation * startMileage);
				traversePoint2.setProductB(endElevation * endMileage);
				break;
		}
		MainActivity.projectOpened = true;
		activity.loadItems();
		activity.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns true exactly when Double.parseDouble accepts the text, which includes surrounding
	 * spaces, NaN, Infinity and hexadecimal forms. Callers that parse the same text afterwards
	 * therefore get no NumberFormatException.
	 */
	private static boolean isNumber(String text)
	{
		try
		{
			Double.parseDouble(text);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}

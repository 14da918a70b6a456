/*
 * Shows only the input fields that the selected element kind needs, using View.VISIBLE (0) and
 * View.GONE (8); a GONE field also takes no layout space. The listener changes nothing else, and a
 * position outside 0 to 2 or an empty selection leaves every field as it was.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

	/**
	 * 横断面元素创建中的列表选择监听器
	 */
class ElementTypeSelectedListener implements AdapterView.OnItemSelectedListener
{

	/**
	 * Parameter names do not match the fields they fill: normalHeight becomes sizeEdit, slopeGrade
	 * startEdit, slopeHeight endEdit, disTnC heightEdit, and so on, so callers must pass the views
	 * in exactly this order.
	 */
	ElementTypeSelectedListener(SideElementArgsActivity activity, EditText normalHeight, EditText slopeGrade, EditText slopeHeight, EditText disTnC, EditText disTnCex, EditText disTnCalt, EditText diTnR, EditText radius)
	{
		this.activity = activity;
		sizeEdit = normalHeight;
		startEdit = slopeGrade;
		endEdit = slopeHeight;
		heightEdit = disTnC;
		offsetEdit = disTnCex;
		altitudeEdit = disTnCalt;
		radiusEdit = diTnR;
		extraEdit = radius;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Kind 0 shows sizeEdit and heightEdit; kind 1 shows radiusEdit and extraEdit; kind 2
		// shows startEdit, endEdit, offsetEdit and altitudeEdit.
		switch(position)
		{
		case 0:
			sizeEdit.setVisibility(0);
			startEdit.setVisibility(8);
			endEdit.setVisibility(8);
			heightEdit.setVisibility(0);
			offsetEdit.setVisibility(8);
			altitudeEdit.setVisibility(8);
			radiusEdit.setVisibility(8);
			extraEdit.setVisibility(8);
			break;

		case 1:
			sizeEdit.setVisibility(8);
			startEdit.setVisibility(8);
			endEdit.setVisibility(8);
			heightEdit.setVisibility(8);
			offsetEdit.setVisibility(8);
			altitudeEdit.setVisibility(8);
			radiusEdit.setVisibility(0);
			extraEdit.setVisibility(0);
			break;

		case 2:
			sizeEdit.setVisibility(8);
			startEdit.setVisibility(0);
			endEdit.setVisibility(0);
			heightEdit.setVisibility(8);
			offsetEdit.setVisibility(0);
			altitudeEdit.setVisibility(0);
			radiusEdit.setVisibility(8);
			extraEdit.setVisibility(8);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}

	private final EditText sizeEdit;
	private final EditText startEdit;
	private final EditText endEdit;
	private final EditText heightEdit;
	private final EditText offsetEdit;
	private final EditText altitudeEdit;
	private final EditText radiusEdit;
	private final EditText extraEdit;
	final SideElementArgsActivity activity;
}

/*
 * Performs the same visibility switching as ElementTypeSelectedListener: each spinner position
 * shows its own set of input fields with View.VISIBLE (0) and hides the rest with View.GONE (8).
 * Here the constructor parameters are named after the fields they fill.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

	/**
	 * 横断面元素创建中的列表选择监听器,见ElementTypeSelectedListener
	 */
class ElementTypeSelectedListener2 implements AdapterView.OnItemSelectedListener
{

	/**
	 * All eight views are required, because each one is set visible or gone on every selection of
	 * positions 0 to 2.
	 */
	ElementTypeSelectedListener2(SideElementArgsActivity activity, EditText sizeedit, EditText startedit, EditText endedit, EditText heightedit, EditText offsetedit, EditText altitudeedit, EditText radiusedit, EditText extraedit)
	{
		this.activity = activity;
		sizeEdit = sizeedit;
		startEdit = startedit;
		endEdit = endedit;
		heightEdit = heightedit;
		offsetEdit = offsetedit;
		altitudeEdit = altitudeedit;
		radiusEdit = radiusedit;
		extraEdit = extraedit;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Position 0 shows sizeEdit and heightEdit, 1 shows radiusEdit and extraEdit, and 2 shows
		// startEdit, endEdit, offsetEdit and altitudeEdit; any other position changes nothing.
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

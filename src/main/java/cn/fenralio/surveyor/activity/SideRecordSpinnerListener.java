/*
 * Toggles two labels and two spinners with the selection. Item 1 makes all four visible, and any
 * other item hides them with GONE so they also give up their layout space. onNothingSelected
 * changes nothing, leaving the last visibility in place.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class SideRecordSpinnerListener implements AdapterView.OnItemSelectedListener
{
	final SideRecordActivity activity;
	private final TextView labelA;
	private final TextView labelB;
	private final Spinner spinnerA;
	private final Spinner spinnerB;

	SideRecordSpinnerListener(SideRecordActivity activity ,TextView labelA, TextView labelB,
			Spinner spinnerA, Spinner spinnerB)
	{
		this.activity = activity;
		this.labelA = labelA;
		this.labelB = labelB;
		this.spinnerA = spinnerA;
		this.spinnerB = spinnerB;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		if (position == 1)
		{
			labelA.setVisibility(View.VISIBLE);
			labelB.setVisibility(View.VISIBLE);
			spinnerA.setVisibility(View.VISIBLE);
			spinnerB.setVisibility(View.VISIBLE);
		}
		else
		{
			labelA.setVisibility(View.GONE);
			labelB.setVisibility(View.GONE);
			spinnerA.setVisibility(View.GONE);
			spinnerB.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}

/*
 * Shows the two extra labels and spinners only when the export type at position 1 is selected, and
 * hides them for every other position.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class ExportTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	private final TextView labelOne, labelTwo;

	private final Spinner spinnerOne, spinnerTwo;

	final PointsActivity activity;

	ExportTypeSelectedListener(final PointsActivity activity, TextView labelOne,
			TextView labelTwo, Spinner spinnerOne, Spinner spinnerTwo) {
		this.activity = activity;
		this.labelOne = labelOne;
		this.labelTwo = labelTwo;
		this.spinnerOne = spinnerOne;
		this.spinnerTwo = spinnerTwo;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		if (position == 1) {
			labelOne.setVisibility(View.VISIBLE);
			labelTwo.setVisibility(View.VISIBLE);
			spinnerOne.setVisibility(View.VISIBLE);
			spinnerTwo.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden controls take up no layout space.
			labelOne.setVisibility(View.GONE);
			labelTwo.setVisibility(View.GONE);
			spinnerOne.setVisibility(View.GONE);
			spinnerTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * When nothing is selected, the controls keep whatever visibility they had.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		// 空方法，保留

	}
}

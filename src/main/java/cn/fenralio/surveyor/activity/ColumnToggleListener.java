/*
 * Shows the two extra labels and two extra spinners only when the watched spinner is at position
 * 1. Any other position sets them to GONE, so they take no layout space.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 按选择显示或隐藏附加控件
 */
class ColumnToggleListener implements AdapterView.OnItemSelectedListener {

	final BatchCalResultActivity activity;
	private final TextView dfl;
	private final TextView dsl;
	private final Spinner directionSpinner;
	private final Spinner slopeSpinner;

	ColumnToggleListener(BatchCalResultActivity activity, TextView dfl,
			TextView dsl, Spinner directionSpinner, Spinner slopeSpinner) {
		this.activity = activity;
		this.dfl = dfl;
		this.dsl = dsl;
		this.directionSpinner = directionSpinner;
		this.slopeSpinner = slopeSpinner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (position == 1) {
			dfl.setVisibility(View.VISIBLE);
			dsl.setVisibility(View.VISIBLE);
			directionSpinner.setVisibility(View.VISIBLE);
			slopeSpinner.setVisibility(View.VISIBLE);
		} else {
			dfl.setVisibility(View.GONE);
			dsl.setVisibility(View.GONE);
			directionSpinner.setVisibility(View.GONE);
			slopeSpinner.setVisibility(View.GONE);
		}
	}

	/**
	 * When nothing is selected, the extra controls keep whatever visibility they had.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

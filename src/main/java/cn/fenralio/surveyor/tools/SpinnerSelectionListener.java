/*
 * Shows BatchCalFragment's D and Jiajiao labels and fields only while the last entry of
 * leftOptions is selected. Every other entry hides them with GONE.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
	final BatchCalFragment owner;

	SpinnerSelectionListener(BatchCalFragment owner) {
		this.owner = owner;
	}

	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // With four options, position 3 shows the extra inputs and positions 0 to 2 hide them. The
        // check relies on leftOptions having the same length as the spinner's items.
        if (position == owner.leftOptions.length - 1) {
            owner.tvDLeft.setVisibility(View.VISIBLE);
            owner.tvJiajiaoLeft.setVisibility(View.VISIBLE);
            owner.etDLeft.setVisibility(View.VISIBLE);
            owner.etJiajiaoLeft.setVisibility(View.VISIBLE);
        } else {
            owner.tvDLeft.setVisibility(View.GONE);
            owner.tvJiajiaoLeft.setVisibility(View.GONE);
            owner.etDLeft.setVisibility(View.GONE);
            owner.etJiajiaoLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Shows or hides four extra right-side label and input views of BatchCalFragment depending on
 * which spinner entry is selected; only the last entry of owner.rightOptions shows them.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

    final BatchCalFragment owner;

    SpinnerSelectionListener2(BatchCalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected (AdapterView<?> spinner, View v, int position, long id)
    {
        // the last option shows the extra right-side inputs
        if ( position == owner.rightOptions.length-1 )
        {
            owner.tvDRight.setVisibility(View.VISIBLE);
            owner.tvJiajiaoRight.setVisibility(View.VISIBLE);
            owner.etDRight.setVisibility(View.VISIBLE);
            owner.etJiajiaoRight.setVisibility(View.VISIBLE);

        }
        else
        {
            // GONE rather than INVISIBLE, so the hidden rows also give up their layout space.
            owner.tvDRight.setVisibility(View.GONE);
            owner.tvJiajiaoRight.setVisibility(View.GONE);
            owner.etDRight.setVisibility(View.GONE);
            owner.etJiajiaoRight.setVisibility(View.GONE);
        }
    }

    /**
     * With nothing selected the four views keep whatever visibility they last had.
     */
    @Override
    public void onNothingSelected (AdapterView<?> arg0)
    {

    }
}

/*
 * Keeps the section's symmetry flag in step with the symmetry radio group and marks the project as
 * changed on every change.
 */
package cn.fenralio.surveyor.activity;

import android.util.Log;
import android.widget.RadioGroup;

import com.roadsurveyor.devhn.R;

class SymmetryRadioListener implements RadioGroup.OnCheckedChangeListener {

    final StandardCrossSectionActivity activity;

    SymmetryRadioListener(StandardCrossSectionActivity _activity) {
        activity = _activity;
    }

    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 判断哪个radioButton获得选中状态
        if(group.getCheckedRadioButtonId() == R.id.standard_radio_sym)
        {
        	// While the flag is true, AddPlateDialogListener adds each new plate to both sides.
        	// Turning the flag off calls nothing further, so an earlier applySymmetry is not
        	// undone.
        	activity.section.setFlagged(true);
			activity.applySymmetry();
        	Log.i("StandardCrossSectionActivity", "sym=true");
        }
        else
        {
        	activity.section.setFlagged(false);
        	Log.i("StandardCrossSectionActivity", "sym=false");
        }

        MainActivity.projectOpened = true;

	}
}

/*
 * Dialog button listener whose onClick is empty, so pressing that button leaves the plate lists
 * and the symmetry flag unchanged.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class StandardNoOpListener implements DialogInterface.OnClickListener {

    final StandardCrossSectionActivity activity;

    StandardNoOpListener(StandardCrossSectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

}

/*
 * Dialog button listener with an empty onClick; pressing the button adds no segment and leaves the
 * segment lists as they were.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

class SuperelevationDismissListener implements DialogInterface.OnClickListener {

    final SuperelevationArgumentsActivity activity;

    SuperelevationDismissListener(SuperelevationArgumentsActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}

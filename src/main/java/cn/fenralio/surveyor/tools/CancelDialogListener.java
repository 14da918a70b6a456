/*
 * Negative-button handler for the plate edit dialog; its onClick does nothing, so the dialog
 * simply closes without saving.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final SectionListFragment owner;
    
    CancelDialogListener(SectionListFragment sectionlistfragment) {
        super();
        owner = sectionlistfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}

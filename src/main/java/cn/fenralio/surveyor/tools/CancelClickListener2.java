/*
 * Negative button of the segment dialog in ChangeSegmentFragment; its click does nothing, so the
 * dialog's own dismissal is the only effect.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final ChangeSegmentFragment fragment;

    CancelClickListener2(ChangeSegmentFragment changeSegmentFragment) {
        this.fragment = changeSegmentFragment;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }

}

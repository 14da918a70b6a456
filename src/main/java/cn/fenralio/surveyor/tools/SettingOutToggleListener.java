/*
 * Switches SettingOutDesignFragment between two layouts when its toggle changes. When checked, the
 * parent SettingOutFragment hides its inputs, the open and paste buttons appear, and the h and
 * slope rows are hidden. When unchecked, each of these steps is reversed. Nothing changes when the
 * parent fragment is not a SettingOutFragment.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.CompoundButton;

class SettingOutToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingOutDesignFragment owner;

    SettingOutToggleListener(SettingOutDesignFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Setting the same state again does not call this method a second time, because
        // CompoundButton notifies listeners only when the checked state actually changes.
        owner.toggleButton.setChecked(checked);
        if (checked) {
            if (owner.getParentFragment() instanceof SettingOutFragment) {
                ((SettingOutFragment) owner.getParentFragment()).hideInputs();
                // Open and paste are only useful in this mode, since they fill x, y and z
                // directly.
                owner.openButton.setVisibility(View.VISIBLE);
                owner.pasteButton.setVisibility(View.VISIBLE);
                owner.hEdit.setVisibility(View.GONE);
                owner.hLabel.setVisibility(View.GONE);
                owner.slopeEdit.setVisibility(View.GONE);
                owner.slopeLabel.setVisibility(View.GONE);
            }
        } else {
            if (owner.getParentFragment() instanceof SettingOutFragment) {
                ((SettingOutFragment) owner.getParentFragment()).showInputs();
                owner.openButton.setVisibility(View.GONE);
                owner.pasteButton.setVisibility(View.GONE);
                owner.hEdit.setVisibility(View.VISIBLE);
                owner.hLabel.setVisibility(View.VISIBLE);
                owner.slopeEdit.setVisibility(View.VISIBLE);
                owner.slopeLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}

/*
 * Stores the id of the newly checked radio button in the static
 * StructureCalFragment.savedCheckedId, which outlives any one fragment instance.
 */
package cn.fenralio.surveyor.tools;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final StructureCalFragment fragment;

    RadioCheckListener(StructureCalFragment structureCalFragment) {
        this.fragment = structureCalFragment;
    }

    public void onCheckedChanged(RadioGroup group, int id) {
        StructureCalFragment.savedCheckedId = id;
    }

}

/*
 * Shows or hides the cross-angle and thickness labels and inputs of a SingleCalFragment as a
 * compound button changes state. It also keeps the fragment's toggleButton checked to match.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.CompoundButton;

class ExtraOptionsCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SingleCalFragment calcFragment;

    ExtraOptionsCheckListener(SingleCalFragment calFragment) {
        calcFragment = calFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If this listener sits on toggleButton itself, setChecked with the unchanged state does
        // not notify listeners again, so there is no loop.
        calcFragment.toggleButton.setChecked(isChecked);
        if (isChecked) {
            calcFragment.crossAngleLabel.setVisibility(View.VISIBLE);
            calcFragment.thicknessLabel.setVisibility(View.VISIBLE);
            calcFragment.crossAngleInput.setVisibility(View.VISIBLE);
            calcFragment.thicknessInput.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the hidden rows take no layout space.
            calcFragment.crossAngleLabel.setVisibility(View.GONE);
            calcFragment.thicknessLabel.setVisibility(View.GONE);
            calcFragment.crossAngleInput.setVisibility(View.GONE);
            calcFragment.thicknessInput.setVisibility(View.GONE);
        }
    }
}

/*
 * Item-selected handler for the export type spinner. At position 1, which ExportConfirmListener3
 * treats as the text export, it shows two labels and two spinners, and at any other position it
 * hides them.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

// Shows the separator and extension options only for the text export type (position 1).
class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {

    final XY2KRecordActivity activity;
    private final TextView firstLabel;
    private final TextView secondLabel;
    private final Spinner firstSpinner;
    private final Spinner secondSpinner;

    SpinnerVisibilityListener(XY2KRecordActivity activity, TextView firstLabel, TextView secondLabel, Spinner firstSpinner, Spinner secondSpinner) {
        this.activity = activity;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (position == 1) {
            this.firstLabel.setVisibility(View.VISIBLE);
            this.secondLabel.setVisibility(View.VISIBLE);
            this.firstSpinner.setVisibility(View.VISIBLE);
            this.secondSpinner.setVisibility(View.VISIBLE);
            return;
        }
        // GONE rather than INVISIBLE, so the hidden options also stop taking space in the dialog
        // layout.
        this.firstLabel.setVisibility(View.GONE);
        this.secondLabel.setVisibility(View.GONE);
        this.firstSpinner.setVisibility(View.GONE);
        this.secondSpinner.setVisibility(View.GONE);
    }

    /**
     * With no selection, the options keep their current visibility.
     */
    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}

/*
 * Saves the segment dialog's values when its OK button is clicked. It requires all four fields,
 * parses the slopes and maps the spinner position to a type. It checks the station range against
 * itself and the previous segment, then replaces the segment at segmentIndex or appends one. Last,
 * it rebuilds the fragment's list and sets MainActivity.projectOpened.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.CurveSegment;

class SaveSegmentListener implements DialogInterface.OnClickListener {
    final ChangeSegmentFragment fragment;
    private final EditText startKInput;
    private final EditText startSlopeInput;
    private final EditText endKInput;
    private final EditText endSlopeInput;
    private final Spinner typeSpinner;
    private final int segmentIndex;

    SaveSegmentListener(ChangeSegmentFragment changeSegmentFragment, EditText editText1, EditText editText2, EditText editText3, EditText editText4, Spinner spinner, int segmentIndex1) {
        fragment = changeSegmentFragment;
        startKInput = editText1;
        startSlopeInput = editText2;
        endKInput = editText3;
        endSlopeInput = editText4;
        typeSpinner = spinner;
        segmentIndex = segmentIndex1;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Fields are compared to "" without trimming, so a field holding only spaces passes this
        // test.
        if (!"".equals(startKInput.getText().toString()) && !"".equals(startSlopeInput.getText().toString())
                && !"".equals(endKInput.getText().toString()) && !"".equals(endSlopeInput.getText().toString())) {
            try {
            String startK = startKInput.getText().toString();
            String endK = endKInput.getText().toString();
            double startSlope = Double.parseDouble(startSlopeInput.getText().toString());
            double endSlope = Double.parseDouble(endSlopeInput.getText().toString());
            // Spinner position 0 stores type 1; any other position stores type 3.
            int selectedType = typeSpinner.getSelectedItemPosition() == 0 ? 1 : 3;
            // The start K, as converted by calculator.parseStation, must be strictly less than the end K;
            // equal values are rejected.
            if (fragment.calculator.parseStation(startK) >= fragment.calculator.parseStation(endK)) {
                Toast.makeText(fragment.getActivity(), "开始里程必须小于结束里程", Toast.LENGTH_LONG).show();
            } else if (segmentIndex <= fragment.segments.size() && segmentIndex > 0 && fragment.calculator.parseStation(startK) < ((CurveSegment) fragment.segments.get(segmentIndex - 1)).getEnd()) {
                Toast.makeText(fragment.getActivity(), "此段开始里程不能小于上一段的结束里程",
                        Toast.LENGTH_LONG).show();
            } else {
                if (segmentIndex < fragment.segments.size()) {
                    // Slopes are typed in percent and stored as fractions, so 2 becomes 0.02.
                    fragment.segments.set(segmentIndex, new CurveSegment(fragment.calculator.parseStation(startK), fragment.calculator.parseStation(endK), startSlope * 0.01,
                            endSlope * 0.01, selectedType));
                } else {
                    fragment.segments.add(new CurveSegment(fragment.calculator.parseStation(startK), fragment.calculator.parseStation(endK), startSlope * 0.01,
                            endSlope * 0.01, selectedType));
                }
                fragment.initList(null);
                MainActivity.projectOpened = true;
            }
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.getActivity(), "里程、横坡必须为数字，请重新创建",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            Toast.makeText(fragment.getActivity(), "里程、横坡不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        }
    }

}

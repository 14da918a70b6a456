/*
 * Handles the confirm button of the superelevation dialog. It checks two stations and two widths,
 * then appends a CurveSegment in place to the section's smooth-segment list. Segments must be
 * added in station order, with each new start at or after the previous segment's end. On success
 * MainActivity.projectOpened is set. A successful add or the empty-field message is followed by a
 * refresh of every ChangeSegmentFragment in the fragment manager; rejected input returns before
 * that refresh.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.List;

import cn.fenralio.surveyor.tools.ChangeSegmentFragment;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.Profile;

class AddSuperelevationDialogListener implements DialogInterface.OnClickListener {

    final SuperelevationArgumentsActivity activity;
    private final EditText startMileageInput;
    private final EditText leftWidthInput;
    private final EditText endMileageInput;
    private final EditText rightWidthInput;
    private final Spinner typeSpinner;
    private final Profile section;

    AddSuperelevationDialogListener(SuperelevationArgumentsActivity _activity, EditText startMileage, EditText leftWidth,
                                    EditText endMileage, EditText rightWidth, Spinner type, Profile _section) {
        activity = _activity;
        startMileageInput = startMileage;
        leftWidthInput = leftWidth;
        endMileageInput = endMileage;
        rightWidthInput = rightWidth;
        typeSpinner = type;
        section = _section;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // All four fields are required; non-numeric width text shows a message and adds nothing.
        if (!"".equals(startMileageInput.getText().toString()) && !"".equals(leftWidthInput.getText().toString())
                && !"".equals(endMileageInput.getText().toString()) && !"".equals(rightWidthInput.getText().toString())) {
            String segmentStart = startMileageInput.getText().toString();
            String segmentEnd = endMileageInput.getText().toString();
            double leftWidth, rightWidth;
            try {
            leftWidth = Double.parseDouble(leftWidthInput.getText().toString());
            rightWidth = Double.parseDouble(rightWidthInput.getText().toString());
            // Spinner position 0 maps to segment type 1, and every other position maps to 3.
            int segmentType = typeSpinner.getSelectedItemPosition() == 0 ? 1 : 3;

            // Both stations go through calculator.parseStation. Equal stations are rejected as
            // well, so a segment from 1000 to 1000 is refused.
            if (activity.calculator.parseStation(segmentStart) >= activity.calculator.parseStation(segmentEnd)) {
                Toast.makeText(activity, "开始里程必须小于结束里程", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the last segment in the list is compared, which keeps the list ordered as long
            // as segments are added at the end. With a last end of 1200, a start of 1150 is
            // refused and a start of 1200 is accepted, because the test is strict.
            if ((!section.getSmoothSegments().isEmpty())
                    && (activity.calculator.parseStation(segmentStart) < ((CurveSegment) section.getSmoothSegments().get(section.getSmoothSegments().size() - 1)).getEnd())) {
                Toast.makeText(activity, "开始里程不能小于上一段的结束里程", Toast.LENGTH_LONG).show();
                return;
            }

            // Both widths are stored multiplied by 0.01, so an entry of 2 becomes 0.02.
            section.getSmoothSegments().add(new CurveSegment(activity.calculator.parseStation(segmentStart),
                    activity.calculator.parseStation(segmentEnd),
                    leftWidth * 0.01, rightWidth * 0.01, segmentType));
            } catch (NumberFormatException e) {
                // This catch covers the station checks and the add as well as the width parses. A
                // NumberFormatException anywhere in the block ends here, and nothing is added.
                Toast.makeText(activity, "里程、横坡格式不正确，请重新创建", Toast.LENGTH_LONG).show();
                return;
            }

            // 工程标志
            MainActivity.projectOpened = true;

        } else {
            Toast.makeText(activity, "里程、横坡不能为空，请重新创建", Toast.LENGTH_LONG).show();
        }

        // The refresh scans all attached fragments instead of looking one up by tag, so each
        // ChangeSegmentFragment present gets initList(null).
        List fragmentList = activity.getSupportFragmentManager().getFragments();
        for (int i2 = 0; i2 < fragmentList.size(); i2++) {
            if (fragmentList.get(i2) instanceof ChangeSegmentFragment) {
                ChangeSegmentFragment changeSegmentFragment = (ChangeSegmentFragment) fragmentList.get(i2);
                changeSegmentFragment.initList(null);
            }
        }
    }
}

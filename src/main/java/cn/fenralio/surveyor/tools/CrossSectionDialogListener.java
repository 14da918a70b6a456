/*
 * Validates the cross-section dialog fields and copies them into the Traverse given at
 * construction, using the owner fragment's calculator to turn the start and end stations into
 * numbers. The offset and height fields are required only when the circular radio button is
 * checked. MainActivity.projectOpened is set only after every setter has run. Error toasts for
 * empty fields still fall through to the SideActivity refresh, but a bad station order or a
 * NumberFormatException returns before it.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.SideActivity;
import cn.fenralio.surveyor.model.Traverse;

/**
 * Handles the OK button of the cross-section dialog. It checks the inputs and writes them into the
 * given Traverse in place. When hosted by SideActivity, it then redraws the side lists.
 */
class CrossSectionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible owner that supplies both the Activity used for toasts and the calculator
     * that parses station strings.
     */
    final SideListFragment owner;
    private final EditText name;
    private final EditText start;
    private final EditText end;
    private final RadioButton circular;
    private final EditText offset;
    private final EditText alt;
    private final Spinner spinnerDirection;
    private final Traverse traverse;

    CrossSectionDialogListener(SideListFragment owner, EditText name,
                                      EditText start, EditText end,
                                      RadioButton circular, EditText offset,
                                      EditText alt, Spinner spinnerDirection, Traverse traverse) {
        this.owner = owner;
        this.name = name;
        this.start = start;
        this.end = end;
        this.circular = circular;
        this.offset = offset;
        this.alt = alt;
        this.spinnerDirection = spinnerDirection;
        this.traverse = traverse;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The check is against the exact empty string with no trim, so text made only of spaces is
        // passed on to the parsers.
        if (name.getText().toString().equals("")
                || start.getText().toString().equals("")
                || end.getText().toString().equals("")) {
            Toast.makeText(owner.getActivity(),
                    "边坡名称、起始里程、终点里程不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        } else if (circular.isChecked()
                && (offset.getText().toString().equals("")
                || alt.getText().toString().equals(""))) {
            // Offset and height are required only in circular mode; otherwise their fields are
            // ignored and the offsets are set to zero below.
            Toast.makeText(owner.getActivity(),
                    "如果选中自定义，偏距和高差不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        } else {
            double offset_double;
            double alt_double;
            String name_string = name.getText().toString();
            // Spinner position 0 marks the traverse as reversed; any other position leaves it
            // unreversed.
            boolean reverse = spinnerDirection.getSelectedItemPosition() == 0;
            String start_string = start.getText().toString();
            String end_string = end.getText().toString();
            boolean circular_boolean = circular.isChecked();

            try {
            // Both stations are parsed before any setter runs, so a NumberFormatException from
            // either leaves the Traverse unchanged. Equal stations are rejected too: a start of
            // 100 and an end of 100 fails this test.
            if (owner.calculator.parseStation(start_string) >= owner.calculator.parseStation(end_string)) {
                Toast.makeText(owner.getActivity(),
                        "结束里程不能小于开始里程",
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (circular_boolean) {
                // Offset and height are parsed before the first setter, so a non-numeric value
                // here also reaches the catch with the Traverse untouched.
                offset_double = Double.parseDouble(offset.getText()
                        .toString());
                alt_double = Double.parseDouble(alt.getText().toString());

                traverse.setName(name_string);
                traverse.setReversed(reverse);
                traverse.setStartValue(owner.calculator.parseStation(start_string));
                traverse.setEndValue(owner.calculator.parseStation(end_string));
                traverse.setCircular(circular_boolean);
                // The offset field is stored as OffsetY and the height field as OffsetX.
                traverse.setOffsetY(offset_double);
                traverse.setOffsetX(alt_double);
            } else {
                traverse.setName(name_string);
                traverse.setReversed(reverse);
                traverse.setStartValue(owner.calculator.parseStation(start_string));
                traverse.setEndValue(owner.calculator.parseStation(end_string));
                traverse.setCircular(circular_boolean);
                // Zeroing the offsets here stops values left over from an earlier circular edit of
                // the same Traverse from surviving.
                traverse.setOffsetY(0d);
                traverse.setOffsetX(0d);
            }
            } catch (NumberFormatException e) {
                Toast.makeText(owner.getActivity(),
                        "里程、偏距和高差必须为数字，请重新创建",
                        Toast.LENGTH_LONG).show();
                // This return also skips the SideActivity refresh at the end of onClick.
                return;
            }
            // Reached only after all fields were written, so a rejected dialog never sets the
            // flag.
            MainActivity.projectOpened = true;
        }
        // Runs after the empty-field toasts as well as after a successful write, so the lists are
        // redrawn even when nothing changed.
        if (owner.getActivity() instanceof SideActivity) {
            ((SideActivity) owner.getActivity()).refreshSideFragments();
        }
    }
}

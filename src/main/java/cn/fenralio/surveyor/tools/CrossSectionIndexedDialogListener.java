/*
 * Checks the cross-section dialog fields and writes the name, direction, start and end stations,
 * circular flag and both offsets into the Traverse given at construction. Empty required fields
 * only produce a toast. A start station that is not below the end, or a NumberFormatException,
 * produces a toast and returns at once. MainActivity.projectOpened is set only after a complete
 * write, and onClick ends by passing the stored index to the owner's openSideActivity.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.Traverse;

class CrossSectionIndexedDialogListener implements DialogInterface.OnClickListener {
    final SideListFragment owner;
    private final EditText name;
    private final EditText start;
    private final EditText end;
    private final RadioButton circular;
    private final EditText offset;
    private final EditText alt;
    private final Spinner spinnerDirection;
    private final Traverse traverse;
    /**
     * Position that is handed unchanged to owner.openSideActivity at the end of onClick.
     */
    private final int index;

    CrossSectionIndexedDialogListener(SideListFragment owner, EditText name,
                                             EditText start, EditText end,
                                             RadioButton circular, EditText offset,
                                             EditText alt, Spinner spinnerDirection,
                                             Traverse traverse, int index) {
        this.owner = owner;
        this.name = name;
        this.start = start;
        this.end = end;
        this.circular = circular;
        this.offset = offset;
        this.alt = alt;
        this.spinnerDirection = spinnerDirection;
        this.traverse = traverse;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (name.getText().toString().equals("")
                || start.getText().toString().equals("")
                || end.getText().toString().equals("")) {
            Toast.makeText(owner.getActivity(),
                    "边坡名称、起始里程、终点里程不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        } else if (circular.isChecked()
                && (offset.getText().toString().equals("")
                || alt.getText().toString().equals(""))) {
            Toast.makeText(owner.getActivity(),
                    "如果选中自定义，偏距和高差不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        } else {
            double offset_double;
            double alt_double;
            String name_string = name.getText().toString();
            // Spinner position 0 means reversed; any other position means not reversed.
            boolean reverse = spinnerDirection.getSelectedItemPosition() == 0;
            String start_string = start.getText().toString();
            String end_string = end.getText().toString();
            boolean circular_boolean = circular.isChecked();

            try {
            // Both stations are parsed before any write, and equal values are rejected as well: a
            // start of 100 with an end of 100 shows the toast.
            if (owner.calculator.parseStation(start_string) >= owner.calculator.parseStation(end_string)) {
                Toast.makeText(owner.getActivity(),
                        "结束里程不能小于开始里程",
                        Toast.LENGTH_LONG).show();
                return;
            }

            if (circular_boolean) {
                // Parsed before the first setter, so a non-numeric offset or height leaves the
                // Traverse as it was.
                offset_double = Double.parseDouble(offset.getText().toString());
                alt_double = Double.parseDouble(alt.getText().toString());

                traverse.setName(name_string);
                traverse.setReversed(reverse);
                traverse.setStartValue(owner.calculator.parseStation(start_string));
                traverse.setEndValue(owner.calculator.parseStation(end_string));
                traverse.setCircular(circular_boolean);
                traverse.setOffsetY(offset_double);
                traverse.setOffsetX(alt_double);
            } else {
                traverse.setName(name_string);
                traverse.setReversed(reverse);
                traverse.setStartValue(owner.calculator.parseStation(start_string));
                traverse.setEndValue(owner.calculator.parseStation(end_string));
                traverse.setCircular(circular_boolean);
                // Without the circular option both offsets are reset to zero, so earlier custom
                // offsets do not carry over.
                traverse.setOffsetY(0d);
                traverse.setOffsetX(0d);
            }
            } catch (NumberFormatException e) {
                Toast.makeText(owner.getActivity(),
                        "里程、偏距和高差必须为数字，请重新创建",
                        Toast.LENGTH_LONG).show();
                // Returning here also skips the openSideActivity call below.
                return;
            }
            MainActivity.projectOpened = true;
        }
        // Reached after the empty-field toasts too; only the two early returns bypass it.
        owner.openSideActivity(false, index);
    }
}

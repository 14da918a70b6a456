/*
 * Positive-button handler for the dialog built in SectionListFragment.showEditDialog. It checks
 * and parses the dialog's EditTexts and writes name, height difference, slope and width into the
 * plate taken from road.getSamples(). When the road is flagged, it copies the same values into
 * road.getSegments() at the same index. It then marks the project opened and, if the host is a
 * StandardCrossSectionActivity, asks it to refresh its fragments.
 */
package cn.fenralio.surveyor.tools;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.StandardCrossSectionActivity;
import cn.fenralio.surveyor.model.Profile;

class EditPlateDialogListener implements DialogInterface.OnClickListener {

    final SectionListFragment owner;
    private final EditText nameText;
    private final EditText slopeText;
    private final EditText widenText;
    private final EditText heightText;
    private final Profile plate;
    /**
     * Position of the plate in road.getSamples(), reused unchanged as the index into
     * road.getSegments().
     */
    private final int index;
    
    EditPlateDialogListener(SectionListFragment sectionlistfragment, EditText name, EditText hPoPing, EditText w, EditText h, Profile plate, int i) {
        super();
        owner = sectionlistfragment;
        nameText = name;
        slopeText = hPoPing;
        widenText = w;
        heightText = h;
        this.plate = plate;
        index = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Name, slope and width are required; an empty height means 0. Only exactly empty text is
        // rejected, so whitespace or other non-numeric text shows a message and saves
        // nothing.
        if (nameText.getText()
                .toString().equals("")
                || slopeText.getText().toString()
                        .equals("")
                || widenText
                        .getText().toString()
                        .equals("")) {
            Toast.makeText(owner.getActivity(), "板块名称、标准横坡、标准宽度不能为空，请重新创建",
                    Toast.LENGTH_LONG).show();
        } else {
            String name = nameText.getText().toString();
            try {
            // All three numbers are parsed before any setter runs, so a bad value leaves both the
            // plate and its segment copy unchanged.
            double height = heightText.getText().toString().equals("") ? 0
                    : Double.parseDouble(heightText.getText().toString());
            double slopeValue = Double.parseDouble(slopeText
                    .getText().toString());
            double widen = Double.parseDouble(widenText
                    .getText().toString());
            plate.setName(name);
            plate.setStartValue(height);
            // The slope is typed in percent and stored as a fraction, so 2 becomes 0.02, matching
            // the times-100 display in showEditDialog.
            plate.setSmoothDefault(slopeValue * 0.01);
            plate.setEasingDefault(widen);
            if (owner.road.isFlagged()) {
                // When the segment list has no entry at index, the copy is skipped and only the
                // sample plate is updated.
                if (owner.road.getSegments()
                        .size() > index) {
                    Profile calculatePlate = (Profile) owner.road
                            .getSegments().get(index);
                    calculatePlate.setName(name);
                    calculatePlate.setStartValue(height);
                    calculatePlate.setSmoothDefault(slopeValue * 0.01);
                    calculatePlate.setEasingDefault(widen);
                }
            }
            // projectOpened is set only after a successful save.
            MainActivity.projectOpened = true;
            } catch (NumberFormatException e) {
                Toast.makeText(owner.getActivity(), "数值格式不正确",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // This runs after empty required fields too, but not after non-numeric text.
        if (owner.getActivity() instanceof StandardCrossSectionActivity)
            ((StandardCrossSectionActivity) owner.getActivity()).refreshFragments();
    }

}

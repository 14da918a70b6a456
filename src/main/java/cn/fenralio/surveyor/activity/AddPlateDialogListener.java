/*
 * Handles the confirm button of the new-plate dialog. It reads four text fields, builds a Profile
 * and appends it to the plate list of the side shown by the current tab. When section.isFlagged()
 * is true, it also adds a copy to the other side. Shared state lives on
 * StandardCrossSectionActivity (leftPlates, rightPlates, section, tabHost) and in
 * MainActivity.projectOpened. After every outcome except a parse error, the section and plate list
 * fragments are looked up by pager tag and redrawn.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import cn.fenralio.surveyor.tools.PlateListFragment;
import cn.fenralio.surveyor.tools.SectionListFragment;
import cn.fenralio.surveyor.model.Profile;

class AddPlateDialogListener implements DialogInterface.OnClickListener {
    final StandardCrossSectionActivity activity;
    private final EditText nameInput;
    private final EditText heightInput;
    private final EditText widthInput;
    private final EditText offsetInput;

    AddPlateDialogListener(StandardCrossSectionActivity _activity, EditText name, EditText height, EditText width, EditText offset) {
        activity = _activity;
        nameInput = name;
        heightInput = height;
        widthInput = width;
        offsetInput = offset;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Name, height and width are required; a blank offset counts as 0. Non-numeric text shows
        // a message and adds nothing.
        if (!nameInput.getText().toString().equals("")
                && !heightInput.getText().toString().equals("")
                && !widthInput.getText().toString().equals("")) {
            String plateName = nameInput.getText().toString();
            double plateOffset, plateHeight, plateWidth;
            try {
            // Offset is parsed first; if any of the three parses fails, the method returns before
            // the list fragments are refreshed.
            plateOffset = offsetInput.getText().toString().equals("") ? 0d : Double.parseDouble(offsetInput.getText().toString());
            plateHeight = Double.parseDouble(heightInput.getText().toString());
            plateWidth = Double.parseDouble(widthInput.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(activity, "数值格式不正确，请重新创建", Toast.LENGTH_LONG).show();
                return;
            }

            if (activity.tabHost.getCurrentTab() == 0) {
                // Height is multiplied by 0.01 before it is stored, so an entry of 2 is kept as
                // 0.02; offset and width are stored as typed.
                activity.leftPlates.add(new Profile(plateName, plateOffset, plateHeight * 0.01, plateWidth));
                if (activity.section.isFlagged()) {
                    // The mirrored side gets its own new Profile instead of sharing the one just
                    // added, so the two lists never hold the same object.
                    activity.rightPlates.add(new Profile(plateName, plateOffset, plateHeight * 0.01, plateWidth));
                }
            }

            if (activity.tabHost.getCurrentTab() == 1) {
                activity.rightPlates.add(new Profile(plateName, plateOffset, plateHeight * 0.01, plateWidth));
                if (activity.section.isFlagged()) {
                    activity.leftPlates.add(new Profile(plateName, plateOffset, plateHeight * 0.01, plateWidth));
                }
            }

            MainActivity.projectOpened = true;
        } else {
            Toast.makeText(activity, "板块名称、标准横坡、标准宽度不能为空，请重新创建", Toast.LENGTH_LONG).show();
        }

        // Tag index 0 is the section list page and index 1 is the plate list page. This also runs
        // after the empty-field message, so the lists are redrawn unchanged.
        SectionListFragment sectionListFragment = (SectionListFragment) activity
                .getSupportFragmentManager().findFragmentByTag(StandardCrossSectionActivity.fragmentTag(activity.viewPager.getId(), 0));

        sectionListFragment.setupList(null);

        PlateListFragment plateListFragment = (PlateListFragment) activity
                .getSupportFragmentManager().findFragmentByTag(StandardCrossSectionActivity.fragmentTag(activity.viewPager.getId(), 1));
        plateListFragment.initList(null);
 
    }
}

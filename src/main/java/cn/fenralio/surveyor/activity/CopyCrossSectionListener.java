package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.fenralio.surveyor.tools.PlateListFragment;
import cn.fenralio.surveyor.tools.SectionListFragment;
import cn.fenralio.surveyor.model.Profile;

class CopyCrossSectionListener implements DialogInterface.OnClickListener {

    final StandardCrossSectionActivity activity;

    CopyCrossSectionListener(StandardCrossSectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Tab 0 copies left over right, any other tab right over left. The target is cleared
        // first, so an empty source leaves it empty.
        if (activity.tabHost.getCurrentTab() == 0) {
            activity.rightProfiles.clear();
            for (int j = 0; j < activity.leftProfiles.size(); j++) {
                Profile section = (Profile) activity.leftProfiles
                        .get(j);
                // New Profile objects, so later edits to one side leave the other unchanged.
                activity.rightProfiles.add(new Profile(
                        section.getName(), section.getOffset(),
                        section.getSlope(), section.getWidth()));
            }
        } else {
            activity.leftProfiles.clear();
            for (int j = 0; j < activity.rightProfiles.size(); j++) {
                Profile section = (Profile) activity.rightProfiles
                        .get(j);
                activity.leftProfiles.add(new Profile(
                        section.getName(), section.getOffset(),
                        section.getSlope(), section.getWidth()));
            }
        }

        Toast.makeText(activity, "复制完成", Toast.LENGTH_SHORT).show();

        // Both fragments, for positions 0 and 1, are refreshed after copying.
        SectionListFragment sectionListFragment = (SectionListFragment) activity
                .getSupportFragmentManager()
                .a(
                        StandardCrossSectionActivity.makeFragmentName(activity.container.getId(),
                                0));
        sectionListFragment.refresh(null);

        PlateListFragment plateListFragment = (PlateListFragment) activity
                .getSupportFragmentManager().a(
                        StandardCrossSectionActivity.makeFragmentName(activity.container.getId(),
                                1));
        plateListFragment.refresh(null);
    }
}

/*
 * Copies the plate list of the side shown by the current tab onto the other side, replacing what
 * was there, then shows a message and redraws both list fragments. Tab 0 copies left to right; any
 * other tab copies right to left.
 */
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
        if (activity.tabHost.getCurrentTab() == 0) {
            // The target list is cleared first, so copying an empty side leaves both sides empty.
            activity.rightPlates.clear();
            for (int j = 0; j < activity.leftPlates.size(); j++) {
                Profile section = (Profile) activity.leftPlates
                        .get(j);
                // Each entry is rebuilt as a new Profile from four getters, so the two lists never
                // hold the same objects.
                activity.rightPlates.add(new Profile(
                        section.getName(), section.getStartValue(),
                        section.getSmoothDefault(), section.getEasingDefault()));
            }
        } else {
            activity.leftPlates.clear();
            for (int j = 0; j < activity.rightPlates.size(); j++) {
                Profile section = (Profile) activity.rightPlates
                        .get(j);
                activity.leftPlates.add(new Profile(
                        section.getName(), section.getStartValue(),
                        section.getSmoothDefault(), section.getEasingDefault()));
            }
        }

        Toast.makeText(activity, "复制完成", Toast.LENGTH_SHORT).show();

        // Page 0 is the section list and page 1 is the plate list. Each is found by the tag that
        // StandardCrossSectionActivity.fragmentTag returns for the pager id.
        SectionListFragment sectionListFragment = (SectionListFragment) activity
                .getSupportFragmentManager()
                .findFragmentByTag(
                        StandardCrossSectionActivity.fragmentTag(activity.viewPager.getId(),
                                0));
        sectionListFragment.setupList(null);

        PlateListFragment plateListFragment = (PlateListFragment) activity
                .getSupportFragmentManager().findFragmentByTag(
                        StandardCrossSectionActivity.fragmentTag(activity.viewPager.getId(),
                                1));
        plateListFragment.initList(null);
    }
}

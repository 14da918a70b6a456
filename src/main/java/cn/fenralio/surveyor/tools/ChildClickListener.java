/*
 * Routes taps on the child rows of the sliding menu's expandable list to actions, keyed first by
 * group and then by child position. Each branch either calls back into the owning
 * BehindMenuFragment (dialogs, save, backup, restore, import), starts an activity through the
 * fragment, or asks a hosting MainActivity to swap in a tool fragment. The static
 * MainActivity.projectOpened flag decides whether the two project-opening rows go straight ahead
 * or first show an unsaved-changes dialog. Child positions are fixed indexes, so they must stay in
 * step with the order of rows the list shows.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.FeedbackActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.OneKeyImportActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.activity.PreferenceSurveyActivity;
import cn.fenralio.surveyor.activity.PreferenceSystemActivity;
import cn.fenralio.surveyor.activity.RecordsActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;

import com.update.UpdateChecker;

import java.io.File;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	/**
	 * Owning menu fragment; it supplies the host activity and every dialog, file operation and
	 * activity launch the branches trigger.
	 */
	final BehindMenuFragment fragment;

	ChildClickListener(BehindMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Read once for building intents; the fragment-swapping branches query getActivity again
		// and check its type before casting.
		Activity activity = fragment.getActivity();
		// The outer switch picks the group and the inner one the row; an unknown index at either
		// level falls to default and does nothing.
		switch (groupPosition) {
		case 0:
			switch (childPosition) {
			case 0:
				fragment.postDelayedTask();
				// NewRoadOkListener sets projectOpened true and the save, discard, new-project and
				// import paths set it false, so true means unsaved changes; the Alt save and
				// discard listeners both end by showing the new-project dialog, the same place the
				// else branch reaches.
				if (MainActivity.projectOpened) {
					fragment.showUnsavedChangesDialogAlt();
				} else {
					fragment.showNewProjectDialog();
				}
				break;
			case 1:
				// Same check for opening a project: the non-Alt save and discard listeners end
				// with showPage(2), matching the else branch, and postDelayedTask runs after the
				// choice here rather than before it.
				if (MainActivity.projectOpened) {
					fragment.showUnsavedChangesDialog();
				} else {
					fragment.showPage(2);
				}
				fragment.postDelayedTask();
				break;
			case 2:
				fragment.saveProject();
				break;
			case 3:
				fragment.backupAllProjects();
				break;
			case 4:
				fragment.restoreBackup();
				break;
			case 5:
				Intent upgradeintent = new Intent(activity,
						OneKeyImportActivity.class);
				fragment.startActivity(upgradeintent);
				fragment.postDelayedTask();
				break;
			case 6:
				// Re-imports the folder holding the current project file with restore false, which
				// ImportProjectTask reports as a database upgrade rather than a backup restore;
				// projectPath must be set, since new File(null) throws.
				fragment.importProject(new File(MainActivity.projectPath), false);
				break;
			default:
				break;
			}
			break;
		case 1:
			switch (childPosition) {
			case 0:
				Intent manageIntent = new Intent(activity,
						RoadListActivity.class);
				fragment.startActivity(manageIntent);
				fragment.postDelayedTask();
				break;
			case 1:
				fragment.postDelayedTask();
				fragment.showNewRoadDialog();
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (childPosition) {
			case 0:// 放样计算
				// Tool fragments can only be shown by MainActivity; under any other host these
				// rows do nothing, and the second argument is the tag passed with the fragment.
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity()).showFragment(
							new SettingOutFragment(),"settingout");
				}
				break;
				// xy坐标计算
			case 1:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new StakeCalcFragment(),"xy2k");
				}
				break;
			case 2:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new SingleCalFragment(),"single_cal");
				}
				break;
			case 3:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new BatchCalFragment(), "batch_cal");
				}
				break;
			case 4:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new LevelFragment(), "level");
				}
				break;
			case 5:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new GpsFragment(), "gps");
				}
				break;
			case 6:
				Intent recodeintent = new Intent(activity,
						RecordsActivity.class);
				fragment.startActivity(recodeintent);
				fragment.postDelayedTask();
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (childPosition) {
			case 0:
				Intent manageIntent = new Intent(activity, PointsActivity.class);
				// Rows 0 to 3 of this group each open PointsActivity with the row index passed as
				// the category extra.
				manageIntent.putExtra("category", 0);
				fragment.startActivity(manageIntent);
				fragment.postDelayedTask();
				break;
			case 1:
				Intent manageIntent1 = new Intent(activity,
						PointsActivity.class);
				manageIntent1.putExtra("category", 1);
				fragment.startActivity(manageIntent1);
				fragment.postDelayedTask();
				break;
			case 2:
				Intent manageIntent2 = new Intent(activity,
						PointsActivity.class);
				manageIntent2.putExtra("category", 2);
				fragment.startActivity(manageIntent2);
				fragment.postDelayedTask();
				break;
			case 3:
				Intent manageIntent3 = new Intent(activity,
						PointsActivity.class);
				manageIntent3.putExtra("category", 3);
				fragment.startActivity(manageIntent3);
				fragment.postDelayedTask();
				break;
			default:
				break;
			}
			break;
		case 4:
			switch (childPosition) {
			case 0:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
					.showFragment(new ZhengFanSuanFragment(),
							"zhengfansuan");
				}
				break;
			case 1:
				if (fragment.getActivity() instanceof MainActivity) {
					((MainActivity) fragment.getActivity())
							.showFragment(new CalCurveElementFragment(),
									"calcurveargs");
				}
				break;
			// Row 2 has no case and falls to default; rows 3 and 4 only show a short toast with a
			// fixed label and open nothing.
			case 3:
				Toast.makeText(fragment.getActivity(), "手电筒", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				Toast.makeText(fragment.getActivity(), "计算器", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
			break;
		case 5:
			switch (childPosition) {
			case 0:
				Intent inent = new Intent();
				inent.setClass(activity, PreferenceSystemActivity.class);
				fragment.startActivity(inent);
				fragment.postDelayedTask();
				break;
			case 1:
				Intent inent2 = new Intent();
				inent2.setClass(activity, PreferenceSurveyActivity.class);
				fragment.startActivity(inent2);
				fragment.postDelayedTask();
				break;
			default:
				break;
			}
			break;
		case 6:
			switch (childPosition) {
			case 0:
				// The web rows all target BroswerActivity with a fixed address as the intent data;
				// only the about row (5) and the update check (4) skip postDelayedTask.
				Intent intent2 = new Intent();
				intent2.setClass(activity, BroswerActivity.class);
				intent2.setData(Uri.parse("http://www.surveyapp.example/rs_help"));
				fragment.startActivity(intent2);
				fragment.postDelayedTask();
				break;
			case 1:
				Intent intent3 = new Intent();
				intent3.setClass(activity, BroswerActivity.class);
				intent3.setData(Uri.parse("http://www.surveyapp.example/"));
				fragment.startActivity(intent3);
				fragment.postDelayedTask();
				break;
			case 2:
				Intent intent4 = new Intent();
				intent4.setClass(activity, BroswerActivity.class);
				intent4.setData(Uri.parse("http://shop.surveyapp.example/"));
				fragment.startActivity(intent4);
				fragment.postDelayedTask();
				break;
			case 3:
				Intent intent5 = new Intent();
				intent5.setClass(activity, FeedbackActivity.class);
				fragment.startActivity(intent5);
				fragment.postDelayedTask();
				break;
			case 4:
				(new UpdateChecker(activity)).check();
				break;
			case 5:
				Intent intent6 = new Intent();
				intent6.setClass(activity, BroswerActivity.class);
				intent6.setData(Uri.parse("http://www.surveyapp.example/about"));
				fragment.startActivity(intent6);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false tells the ExpandableListView the click was not consumed, so its own
		// default child-click handling still runs after every branch.
		return false;
	}
}

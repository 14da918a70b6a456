/*
 * Back-stack callback for MainActivity's fragment manager that re-reads the fragment now in
 * content_frame and rebuilds the navigation.
 */
package cn.fenralio.surveyor.activity;

import android.support.v4.app.FragmentManager;

import com.roadsurveyor.devhn.R;

/**
 * Keeps MainActivity.currentFragment on the fragment shown in content_frame, and sets the action
 * bar's list for it, whenever the back stack changes.
 */
class MainBackStackListener implements FragmentManager.OnBackStackChangedListener {
	final MainActivity activity;

	MainBackStackListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackStackChanged() {
		activity.currentFragment = activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// This runs after currentFragment is assigned, so any read of that field inside
		// setupNavigation gets the fragment now shown.
		activity.setupNavigation();
	}
}

/*
 * Supplies one fragment page per registered tab to a ViewPager and keeps the activity's action bar
 * navigation and left/right radio group in step with the page shown. Tabs are stored as
 * class-plus-arguments records, and each fragment is created by class name only when the pager
 * asks for it.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

/**
 * Pages follow addTab order. Indexes below leftSections.size() are left-side pages, and the rest are
 * right-side pages.
 */
public class SuperelevationPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
	implements ViewPager.OnPageChangeListener
{

		/**
		 * Creates the page's fragment from the stored class name and argument bundle of the tab at
		 * that index.
		 */
		public Fragment getItem(int i){
			SuperelevationTabInfo ti = (SuperelevationTabInfo)tabs.get(i);
			return Fragment.instantiate(context, ti.type.getName(), ti.args);
		}

		public void onPageScrolled(int i, float f, int j){
		}

		public void addTab(Class type, Bundle bundle){
			SuperelevationTabInfo tabInfo = new SuperelevationTabInfo(type, bundle);
			tabs.add(tabInfo);
			// Tells the pager that the count has grown, so a new tab appears without rebuilding
			// the adapter.
			notifyDataSetChanged();
		}

		public void onPageSelected(int i){
			((SuperelevationArgumentsActivity)context).getSupportActionBar().setSelectedNavigationItem(i);
			// Example: with 2 left sections, pages 0 and 1 check the left radio and page 2 checks
			// the right radio.
			if(i < SuperelevationArgumentsActivity.leftSections.size())
				SuperelevationArgumentsActivity.leftRightGroup.check(R.id.left_right_radio_left_super);
			else
				SuperelevationArgumentsActivity.leftRightGroup.check(R.id.left_right_radio_right_super);
		}

		public void onPageScrollStateChanged(int i){
		}

		public int getCount(){
				return tabs.size();
		}

	/**
	 * Registers itself as both the pager's adapter and its page listener, and the activity passed
	 * in must be a SuperelevationArgumentsActivity because onPageSelected casts to it.
	 */
	public SuperelevationPagerAdapter(android.support.v4.app.FragmentActivity activity, android.support.v4.app.FragmentManager fm, ViewPager pager){
			super(fm);
			tabs = new ArrayList<SuperelevationTabInfo>();
			context = activity;
			this.pager = pager;
			this.pager.setAdapter(this);
			this.pager.setOnPageChangeListener(this);
	}

	private final ArrayList tabs;
	private final Context context;
	private final ViewPager pager;
}

package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

/**
 * Pages follow addTab order. Indexes below leftBlocks.size() are left-side pages, and the rest are
 * right-side pages.
 */
public class SuperelevationPagerAdapter extends android.support.v4.app.x
	implements android.support.v4.view.bn
{

		public Fragment a(int i){
			SuperelevationTabInfo ti = (SuperelevationTabInfo)tabs.get(i);
			// Builds a new fragment from the tab's class name and arguments. An index outside the
			// tab list throws IndexOutOfBoundsException.
			return Fragment.instantiate(context, ti.type.getName(), ti.args);
		}

		public void a(int i, float f, int j){
		}

		public void addTab(Class type, Bundle bundle){
			SuperelevationTabInfo tabInfo = new SuperelevationTabInfo(type, bundle);
			tabs.add(tabInfo);
			c();
		}

		/**
		 * The context must be a SuperelevationArgumentsActivity or this cast fails. Keeps the
		 * action bar item and the side radio in step with page i.
		 */
		public void a_(int i){
			((SuperelevationArgumentsActivity)context).getSupportActionBar().setSelectedNavigationItem(i);
			if(i < SuperelevationArgumentsActivity.leftBlocks.size())
				SuperelevationArgumentsActivity.sideRadioGroup.check(R.id.left_right_radio_left_super);
			else
				SuperelevationArgumentsActivity.sideRadioGroup.check(R.id.left_right_radio_right_super);
		}

		public void b_(int i){
		}

		public int b(){
				return tabs.size();
		}

	public SuperelevationPagerAdapter(android.support.v4.app.i activity, android.support.v4.app.o fm, ViewPager pager){
			super(fm);
			tabs = new ArrayList<SuperelevationTabInfo>();
			context = activity;
			this.pager = pager;
			// The adapter attaches itself to the pager as both adapter and page-change listener.
			this.pager.setAdapter(this);
			this.pager.setOnPageChangeListener(this);
	}

	private final ArrayList tabs;
	private final Context context;
	private final ViewPager pager;
}

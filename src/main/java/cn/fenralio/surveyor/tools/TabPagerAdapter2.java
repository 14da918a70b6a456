package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

/**
 * This is a helper class that implements the management of tabs and all
 * details of connecting a ViewPager with associated TabHost. Each tab gets
 * a dummy view as its content; the adapter listens to changes in tabs and
 * switches to the matching page in the ViewPager whenever the selected
 * tab changes, and selects the matching tab whenever the page changes.
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter
implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{
		private final Context context;
		private final TabHost tabHost;
		private final ViewPager viewPager;
		/**
		 * Holds TabInfo2 entries. A position in this list is both the tab index and the page
		 * index.
		 */
		private final ArrayList tabs = new ArrayList();

		public TabPagerAdapter2(FragmentActivity activity, FragmentManager fm, TabHost tabHost, ViewPager pager) {
			super(fm);
			this.context = activity;
			this.tabHost = tabHost;
			this.viewPager = pager;
			// Each listener mirrors its change into the other widget, so tabs and pages stay in
			// step in both directions.
			this.tabHost.setOnTabChangedListener(this);
			this.viewPager.setAdapter(this);
			this.viewPager.setOnPageChangeListener(this);
		} 

		@Override
		public Fragment getItem(int position) {
			TabInfo2 info = (TabInfo2) tabs.get(position);
			// A new instance is built here. FragmentPagerAdapter calls this only when no fragment
			// with the page's switcher tag exists yet.
			return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);       
		}

		@Override
		public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		public void addTab(TabHost.TabSpec tabSpec, Class fragmentClass, Bundle args) {
			// The tab content is an empty placeholder, because the ViewPager shows the real page.
			tabSpec.setContent(new TabContentFactory(context));
			String tag = tabSpec.getTag();

			TabInfo2 info = new TabInfo2(tag, fragmentClass, args);
			tabs.add(info);
			this.tabHost.addTab(tabSpec);
			// Without this, the pager would not see the new count.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = tabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Descendant focus on the tab widget is blocked while switching tabs, so the tab does
			// not pull focus away from a field on the page. The old setting is restored right
			// after.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); 
			tabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
			
			// On the first page there is no earlier page to swipe to, so the sliding menu may take
			// swipes anywhere. On later pages it only takes edge swipes, leaving the rest to the
			// pager.
			if(position==0){
				if(context instanceof SlidingFragmentActivity)
					((SlidingFragmentActivity)context).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}else{
				if(context instanceof SlidingFragmentActivity)
					((SlidingFragmentActivity)context).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
		}

		@Override
		public void onTabChanged(String tabId) {
			// This triggers onPageSelected, which calls setCurrentTab with the same index. TabHost
			// ignores a switch to the tab that is already current, so the loop ends there.
			int position = tabHost.getCurrentTab();
			viewPager.setCurrentItem(position);
		}

	}

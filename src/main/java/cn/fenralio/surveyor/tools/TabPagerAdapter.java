/*
 * Keeps a TabHost and a ViewPager on the same position and supplies the pager's fragments from a
 * list of TabInfo. Tabs must be added through addTab, which records the page and registers the tab
 * in the same order, so tab index and page position match. Selecting a tab moves the pager, and
 * swiping the pager selects the tab.
 */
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
 * 左右滑动切换页面，实现使用滑动方式更改TAB的方法
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final ArrayList tabs = new ArrayList();

	public TabPagerAdapter(FragmentActivity activity, FragmentManager fragmentManager,
			TabHost tabHost, ViewPager viewPager) {
		super(fragmentManager);
		context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		// The constructor installs this object as the pager's adapter and sole page listener,
		// replacing any listener set earlier.
		this.tabHost.setOnTabChangedListener(this);
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
		// class is instantiated by name with the stored arguments, so it needs a public
		// no-argument constructor.
		TabInfo info = (TabInfo) this.tabs.get(position);
		return Fragment.instantiate(context, info.contentClass.getName(),
				info.args);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void addTab(TabHost.TabSpec tabSpec, Class contentClass, Bundle args) {
		tabSpec.setContent(new TabContentFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, contentClass, args);
		tabs.add(info);
		tabHost.addTab(tabSpec);
		notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget widget = tabHost
				.getTabWidget();
		int oldFocusability = widget.getDescendantFocusability();
		// Descendant focus is blocked while the tab changes so the tab strip does not take focus
		// from the page; the old setting is restored afterwards.
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		tabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);

		// 第一页允许全屏滑出侧边菜单，其余页只允许边缘滑出
		if (position == 0) {
			if (context instanceof SlidingFragmentActivity) {
				((SlidingFragmentActivity) context)
						.getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
		} else {
			if (context instanceof SlidingFragmentActivity) {
				((SlidingFragmentActivity)context)
						.getSlidingMenu()
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
		}
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onTabChanged(String tabId) {
		int position = tabHost.getCurrentTab();
		viewPager.setCurrentItem(position);
	}

}

/*
 * Keeps a TabHost and a ViewPager in step and supplies the pager's fragments. Each addTab appends
 * a TabInfo and a tab together, so tab index i and page index i match. Selecting a tab moves the
 * pager, and swiping the pager selects the tab.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.fenralio.surveyor.tools.TabContentFactory;

import java.util.ArrayList;

	/**
	 * Viewpager的适配器
	 */
public class TabPagerAdapter extends FragmentPagerAdapter
	implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener
{

	public TabPagerAdapter(FragmentActivity activity, FragmentManager fragmentmanager, TabHost tabhost, ViewPager viewpager)
	{
		super(fragmentmanager);
		pages = new ArrayList();
		context = activity;
		tabHost = tabhost;
		viewPager = viewpager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int i)
	{
		TabInfo tabinfo = (TabInfo)pages.get(i);
		// The fragment gets its class from the TabInfo, but setArguments then replaces the tab's
		// bundle with one holding only roadIndex, read from SideActivity.roadIndex when the pager
		// asks for this page.
		Fragment fragment = Fragment.instantiate(context, tabinfo.fragmentClass.getName(), tabinfo.args);
		Bundle bundle = new Bundle();
		bundle.putInt("roadIndex", SideActivity.roadIndex);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPageScrolled(int i, float f, int j)
	{
	}

	public void addTab(android.widget.TabHost.TabSpec tabspec, Class class1, Bundle bundle)
	{
		tabspec.setContent(new TabContentFactory(context));
		String s = tabspec.getTag();
		TabInfo tabinfo = new TabInfo(s, class1, bundle);
		pages.add(tabinfo);
		tabHost.addTab(tabspec);
		notifyDataSetChanged();
	}

	@Override
	public void onPageSelected(int i)
	{
		TabWidget tabwidget = tabHost.getTabWidget();
		int j = tabwidget.getDescendantFocusability();
		// 切换标签时暂时阻止标签获取焦点
		tabwidget.setDescendantFocusability(0x60000);
		tabHost.setCurrentTab(i);
		// The saved focusability is restored so that the tab widget's focus handling returns to
		// normal after the switch.
		tabwidget.setDescendantFocusability(j);
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	@Override
	public void onTabChanged(String s)
	{
		int i = tabHost.getCurrentTab();
		// When the pager is already on that page, as after onPageSelected, this changes nothing.
		viewPager.setCurrentItem(i);
	}

	private final ArrayList pages;
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
}

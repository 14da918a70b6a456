/*
 * Links a TabHost and a ViewPager so both show the same page, and supplies the pager's fragments
 * from a list of TabInfo2 entries. The constructor registers this object as the tab listener, the
 * pager adapter and the page listener, so it must exist before tabs are added. Each addTab call
 * appends one entry and one tab in the same order, which keeps the tab index equal to the page
 * index.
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

public class TabPagerAdapter2 extends FragmentPagerAdapter implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList entries = new ArrayList();

    public TabPagerAdapter2(FragmentActivity activity, FragmentManager fm,
            TabHost tabHost, ViewPager pager) {
        super(fm);
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo2 info = (TabInfo2) this.entries.get(position);
        Fragment fragment = Fragment.instantiate(this.context,
                info.fragmentClass.getName(), info.args);
        // The fragment's arguments are replaced with a new bundle carrying roadIndex, read from
        // StandardCrossSectionActivity.currentIndex when the pager first creates the page.
        Bundle bundle = new Bundle();
        bundle.putInt("roadIndex", StandardCrossSectionActivity.currentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class clss, Bundle args) {

        // The tab gets its content from a TabContentFactory, while the page the user sees comes
        // from the pager.
        tabSpec.setContent(new TabContentFactory(this.context));
        String tag = tabSpec.getTag();
        TabInfo2 info = new TabInfo2(tag, clss, args);

        // 数据列表添加
        this.entries.add(info);
        // 标签数据添加
        this.tabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    /**
     * A tab tap moves the pager; the resulting page change calls onPageSelected, which sets the
     * same tab back on the TabHost.
     */
    public void onTabChanged(String tabId) {
        int position = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 切换标签时暂时阻止子视图获取焦点
        TabWidget widget = this.tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // The old focusability is saved and restored around setCurrentTab, so the widget's own
        // setting is kept after the switch.
        widget.setDescendantFocusability(393216);
        this.tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}

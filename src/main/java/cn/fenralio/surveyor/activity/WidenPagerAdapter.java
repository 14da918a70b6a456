/*
 * Supplies one fragment page per added page record to a ViewPager and keeps the activity's action
 * bar navigation and left/right radio group in step with the page shown. Fragments are created by
 * class name only when the pager requests them.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

/**
 * Pages follow addPage order. Indexes below leftPlates.size() are left-side pages, and the rest are
 * right-side pages.
 */
public class WidenPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
implements ViewPager.OnPageChangeListener
{



/**
 * Registers itself as both adapter and page listener, and the activity must be a
 * WidenArgumentsActivity because onPageSelected casts to it.
 */
public WidenPagerAdapter(android.support.v4.app.FragmentActivity activity, android.support.v4.app.FragmentManager fm, ViewPager pager){
	super(fm);
	tabs = new ArrayList<WidenTabInfo>();
	context = activity;
	this.pager = pager;
	this.pager.setAdapter(this);
	this.pager.setOnPageChangeListener(this);
}

public Fragment getItem(int i)
{
WidenTabInfo widentabinfo = (WidenTabInfo)tabs.get(i);
// Creates the page's fragment from its stored class name and argument bundle.
return Fragment.instantiate(context, widentabinfo.type.getName(), widentabinfo.args);
}

public void onPageScrolled(int i, float f, int j){
}

public void addPage(Class type, Bundle bundle){
WidenTabInfo widetabinfo = new WidenTabInfo(type, bundle);
	tabs.add(widetabinfo);
	// Makes the pager re-read the count so the new page appears.
	notifyDataSetChanged();
}

public void onPageSelected(int i)
{
	((WidenArgumentsActivity)context).getSupportActionBar().setSelectedNavigationItem(i);
	// Example: with 2 left plates, page 1 checks the left radio and page 2 checks the right radio.
	if(i < WidenArgumentsActivity.leftPlates.size())
			WidenArgumentsActivity.leftRightGroup.check(R.id.left_right_radio_left_widen);
	else
			WidenArgumentsActivity.leftRightGroup.check(R.id.left_right_radio_right_widen);
}

public void onPageScrollStateChanged(int i)
{
}

public int getCount()
{
return tabs.size();
}

private final ArrayList tabs;
private final Context context;
private final ViewPager pager;
}

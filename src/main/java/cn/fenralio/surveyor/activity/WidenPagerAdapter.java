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
public class WidenPagerAdapter extends android.support.v4.app.x
implements android.support.v4.view.bn
{



public WidenPagerAdapter(android.support.v4.app.i activity, android.support.v4.app.o fm, ViewPager pager){
	super(fm);
	tabs = new ArrayList<WidenTabInfo>();
	context = activity;
	this.pager = pager;
	// The adapter attaches itself to the pager as both adapter and page-change listener.
	this.pager.setAdapter(this);
	this.pager.setOnPageChangeListener(this);
}

public Fragment a(int i)
{
WidenTabInfo widentabinfo = (WidenTabInfo)tabs.get(i);
// An index outside the tab list throws IndexOutOfBoundsException.
return Fragment.instantiate(context, widentabinfo.type.getName(), widentabinfo.args);
}

public void a(int i, float f, int j){
}

public void addTab(Class type, Bundle bundle){
WidenTabInfo widetabinfo = new WidenTabInfo(type, bundle);
	tabs.add(widetabinfo);
	c();
}

/**
 * The context must be a WidenArgumentsActivity or the cast fails. Keeps the action bar item and
 * the side radio in step with page i.
 */
public void a_(int i)
{
	((WidenArgumentsActivity)context).getSupportActionBar().setSelectedNavigationItem(i);
	if(i < WidenArgumentsActivity.leftBlocks.size())
			WidenArgumentsActivity.sideRadioGroup.check(R.id.left_right_radio_left_widen);
	else
			WidenArgumentsActivity.sideRadioGroup.check(R.id.left_right_radio_right_widen);
}

public void b_(int i)
{
}

public int b()
{
return tabs.size();
}

private final ArrayList tabs;
private final Context context;
private final ViewPager pager;
}

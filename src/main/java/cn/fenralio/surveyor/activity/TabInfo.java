/*
 * Describes one pager page: its tab tag, the fragment class to create, and that fragment's
 * argument bundle.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;

	/**
	 * ViewPager页面对应的标签信息
	 */
final class TabInfo
{

	final Class fragmentClass;
	final Bundle args;
	
	TabInfo(String tag, Class fragmentclass, Bundle bundle)
	{
		this.tag = tag;
		fragmentClass = fragmentclass;
		args = bundle;
	}

	private final String tag;
}

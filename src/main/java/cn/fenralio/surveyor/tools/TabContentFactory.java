/*
 * createTabContent ignores the tag and returns a new bare View with zero minimum size on every
 * call, built on the Context given to the constructor.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 为每个TAB提供一个空的内容视图，实际页面由ViewPager显示
 */
public class TabContentFactory implements TabHost.TabContentFactory {

	private final Context context;

	public TabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}

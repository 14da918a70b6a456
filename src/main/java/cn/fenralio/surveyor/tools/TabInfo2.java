/*
 * Holds one tab's fragment class and arguments, from which TabPagerAdapter2.getItem builds that
 * page.
 */
package cn.fenralio.surveyor.tools;

import android.os.Bundle;

final class TabInfo2 {
	private final String tag;
	final Class fragmentClass;
	final Bundle args;

	TabInfo2(String _tag, Class _class, Bundle _args) {
		tag = _tag;
		fragmentClass = _class;
		args = _args;
	}      
}

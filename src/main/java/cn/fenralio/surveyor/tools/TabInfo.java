/*
 * Holds one pager page's tag, the fragment class to instantiate and its arguments.
 */
package cn.fenralio.surveyor.tools;

import android.os.Bundle;

/**
 * 存储详细Tab的信息
 */
final class TabInfo {
	private final String tag;
	final Class contentClass;
	final Bundle args;

	TabInfo(String tag, Class contentClass, Bundle args) {
		this.tag = tag;
		this.contentClass = contentClass;
		this.args = args;
	}
}

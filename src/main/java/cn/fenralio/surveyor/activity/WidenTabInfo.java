/*
 * Holds a widening page's fragment class and its argument bundle.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;

final class WidenTabInfo {

	final Class         type;
	final Bundle        args;

	WidenTabInfo(Class type, Bundle args)
	{
			this.type = type;
			this.args = args;
	}
}

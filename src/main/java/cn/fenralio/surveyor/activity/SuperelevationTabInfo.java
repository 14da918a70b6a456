/*
 * Holds a superelevation page's fragment class and its argument bundle.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;

final class SuperelevationTabInfo
{

	final Class type;
	final Bundle args;

	SuperelevationTabInfo(Class type1, Bundle bundle){
		super();
		type = type1;
		args = bundle;
	}
}

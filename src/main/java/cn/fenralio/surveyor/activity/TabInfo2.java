/*
 * Holds what the tab pager needs to create one page: the fragment class, its argument bundle and
 * the tab's tag.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;

final class TabInfo2 {
    final Class fragmentClass;
    final Bundle args;
    private final String tag;

    TabInfo2(String tag, Class clss, Bundle bundle) {
        this.tag = tag;
        this.fragmentClass = clss;
        this.args = bundle;
    }
}

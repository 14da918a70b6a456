/*
 * Caches a ver_list row's four TextViews, stored as the row view's tag.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class VerListHolder {
	TextView typeText;
	TextView kText;
	TextView heightText;
	TextView rText;
}

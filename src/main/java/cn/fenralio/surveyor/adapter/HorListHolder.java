/*
 * Caches a hor_list row's four TextViews, stored as the row view's tag.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class HorListHolder {
	TextView typeText;
	TextView beginKEndKText;
	TextView angleText;
	TextView rText;
}

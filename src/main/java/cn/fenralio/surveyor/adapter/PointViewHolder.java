/*
 * Caches a point row's four text views, found once per inflated row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class PointViewHolder {
	TextView nameView;
	TextView typeView;
	TextView krlsView;
	TextView xyView;

}

/*
 * Caches a plate row's five text views, found once per inflated row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class PlateViewHolder {
	TextView nameView;
	TextView dView;
	TextView text1View;
	TextView text2View;
	TextView text3View;

}

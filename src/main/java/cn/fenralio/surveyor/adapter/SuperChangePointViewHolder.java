/*
 * Caches the k, slope and type text views of one row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class SuperChangePointViewHolder {
	/**缓冲类**/
	TextView kText;
	TextView slopeText;
	TextView typeText;
}

/*
 * Caches the four text views of one side-element row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class SideElementViewHolder {
	/**缓冲类**/
	TextView nameText;
	TextView typeText;
	TextView nSlopeText;
	TextView heightWidenText;

}

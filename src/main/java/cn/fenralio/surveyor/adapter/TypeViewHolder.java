/*
 * Caches the single type text view of one row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class TypeViewHolder {
	/**缓冲类**/
	TextView typeText;
}

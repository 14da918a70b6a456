/*
 * Holds the name TextView that NameListAdapter caches on each recycled row.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.TextView;

class NameViewHolder {
	TextView nameView;
}

/*
 * Shows a list of maps as a checkable list of names, each row displaying the map's "name" value in
 * a recycled qs_name_list view. Row positions serve as item ids, so the checked ids kept by
 * CheckableListAdapter are list positions. The action mode adds one select-all entry, which checks
 * every row.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NameListAdapter extends CheckableListAdapter {

	protected static final String TAG = NameListAdapter.class.getSimpleName();

	/**
	 * Row data: each element must be a Map whose "name" value is a CharSequence, which getItemView
	 * reads.
	 */
	private List items;

	public NameListAdapter(Bundle modeleoll, List data, ArrayList name_code) {
		super(modeleoll);
		items = data;
	}

	private void selectAll() {
		// getCount reads items.size(), so every current row gets checked.
		for (int i = 0; i < getCount(); i++) {
			setItemChecked(i, true);
		}
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		NameViewHolder nameViewHolder;
		// A row is inflated only when there is no view to reuse; the holder stored in the tag
		// saves later findViewById calls.
		if (convertView == null) {
			ViewGroup group = (ViewGroup) LayoutInflater.from(getContext())
					.inflate(R.layout.qs_name_list, parent, false);
			nameViewHolder = new NameViewHolder();
			((NameViewHolder) nameViewHolder).nameView = (TextView) group
					.findViewById(R.id.qs_name_textview_name);
			convertView = group;
			convertView.setTag(nameViewHolder);

		} else {
			nameViewHolder = (NameViewHolder) convertView.getTag();
		}

		Map map = this.getMapItem(position);
		((NameViewHolder) nameViewHolder).nameView.setText((CharSequence) map
				.get("name"));
		return convertView;
	}

	public Map getMapItem(int position) {
		return (Map) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMapItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so checked ids can index items directly.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		// Id 2 is the select-all entry added in onCreateActionMode.
		case 2:
			this.selectAll();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(0, 2, 2, "全选").setShowAsActionFlags(1);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu was not changed.
		return false;
	}
}

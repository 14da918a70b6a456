/*
 * Shows an in-memory list of side rows with five text columns as a checkable list, with an action
 * bar for delete and select-all. Item ids are positions, so checked ids index the shown list and a
 * parallel extra list. Deletion removes the same indices from both lists and sets
 * MainActivity.projectOpened to true.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.model.DataChannel;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SideListAdapter extends CheckableListAdapter {

	protected static final String TAG = SideListAdapter.class.getSimpleName();
	/**
	 * Each element is a Map whose type, name, begink, endk and beginsetting values must be
	 * CharSequences, since getItemView casts them.
	 */
	private List items;
	/**
	 * Must stay index-aligned with items; deleteChecked removes each checked index from both
	 * lists.
	 */
	private ArrayList extraItems;
	/**
	 * Stored from the constructor; no method shown here reads it.
	 */
	DataChannel roadStore;

	/**
	 * 侧面表适配器
	 * 
	 * @param roadStore
	 * @param sis
	 * @param items
	 * @param extraItems
	 */
	public SideListAdapter(DataChannel roadStore, Bundle sis, List items,
			ArrayList extraItems) {
		super(sis);
		this.roadStore = roadStore;
		this.items = items;
		this.extraItems = extraItems;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		SideViewHolder holder;
		// The view lookups happen once per inflated row; recycled rows reuse the holder kept in
		// their tag.
		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.side_list, parent, false);
			holder = new SideViewHolder();
			holder.typeText = (TextView) viewGroup
					.findViewById(R.id.sidelist_textview_type);
			holder.nameText = (TextView) viewGroup
					.findViewById(R.id.sidelist_textview_name);
			holder.beginKText = (TextView) viewGroup
					.findViewById(R.id.sidelist_textview_begink);
			holder.endKText = (TextView) viewGroup
					.findViewById(R.id.sidelist_textview_endk);
			holder.beginSettingText = (TextView) viewGroup
					.findViewById(R.id.sidelist_textview_beginsetting);
			viewGroup.setTag(holder);

			convertView = viewGroup;
		} else {
			holder = (SideViewHolder) convertView.getTag();
		}
		Map map = getItemMap(position);
		holder.typeText.setText((CharSequence) map.get("type"));
		holder.nameText.setText((CharSequence) map.get("name"));
		holder.beginKText.setText((CharSequence) map.get("begink"));
		holder.endKText.setText((CharSequence) map.get("endk"));
		holder.beginSettingText.setText((CharSequence) map.get("beginsetting"));

		return convertView;
	}

	public Map getItemMap(int position) {
		return (Map) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemMap(position);
	}

	@Override
	public long getItemId(int position) {
		// Returning the position means checked ids are list indices, which deleteChecked relies
		// on.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 are the items added in onCreateActionMode; any other id returns false.
		if (item.getItemId() == 1) {
			deleteChecked();
			// projectOpened is also set inside deleteChecked, so this second assignment leaves the
			// same value.
			MainActivity.projectOpened = true;
		} else if (item.getItemId() == 2) {
			selectAll();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, 1, 1, "删除").setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 2, 2, "全选").setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the action mode that the menu needs no update.
		return false;
	}

	/**
	 * 选择所有
	 */
	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			setItemChecked(i, true);
		}
	}

	/**
	 * 删除所有已选中的行
	 */
	private void deleteChecked() {
		Set checkedItems = getCheckedItems();
		TreeSet<Long> ordered = new TreeSet(checkedItems);
		ArrayList<Long> list = new ArrayList<Long>(ordered);
		// Going from the highest index to the lowest keeps the remaining indices valid: checked
		// {2, 5} removes 5 first, then 2, in both lists.
		Collections.sort(list, Collections.reverseOrder());// 返回颠倒的比较器
		for (long i : list) {
			items.remove((int) i);
			extraItems.remove((int) i);
		}
		finishActionMode();
		MainActivity.projectOpened = true;

	}

}

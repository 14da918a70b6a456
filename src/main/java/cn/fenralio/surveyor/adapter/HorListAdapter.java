/*
 * Adapts a list of row maps to checkable rows of the hor_list layout, and runs the action mode
 * that deletes checked rows or checks all of them. items holds one Map per row with keys type,
 * begink_endk, angle and r. extras is a second list kept index-aligned with items, so both lose
 * the same position on deletion. Because getItemId returns the position, the checked ids reported
 * by the superclass are positions, and deleteSelected relies on that when removing by index.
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HorListAdapter extends CheckableListAdapter {
	protected static final String TAG = HorListAdapter.class.getSimpleName();

	private List items; // 保存列表数据的
	private ArrayList extras;

	public HorListAdapter(Bundle savedInstanceState, List items,
			ArrayList extras) {
		super(savedInstanceState);
		this.items = items;
		this.extras = extras;
	}

	//==================CheckableListAdapter===========================
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		HorListHolder holder;
		// The row is inflated and its four TextViews looked up only when no recycled view is
		// given; a recycled view must come from this adapter so that its tag is a HorListHolder.
		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.hor_list, parent, false);
			holder = new HorListHolder();
			holder.typeText = (TextView) viewGroup
					.findViewById(R.id.horlist_textview_type);
			holder.beginKEndKText = (TextView) viewGroup
					.findViewById(R.id.horlist_textview_begink_endk);
			holder.angleText = (TextView) viewGroup
					.findViewById(R.id.horlist_textview_angle);
			holder.rText = (TextView) viewGroup
					.findViewById(R.id.horlist_textview_r);
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			// 复用已经存在的view, 提高性能
			holder = (HorListHolder) convertView.getTag();
		}
		Map item = getItemMap(position);
		// Each value is cast to CharSequence, so map values must be CharSequence or null; any
		// other type throws ClassCastException here.
		holder.typeText.setText((CharSequence)item.get("type"));
		holder.beginKEndKText.setText((CharSequence)item.get("begink_endk"));
		holder.angleText.setText((CharSequence)item.get("angle"));
		holder.rText.setText((CharSequence)item.get("r"));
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
		// The position doubles as the id, which ties checked ids to current list indexes.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// 1 and 2 are the menu item ids added in onCreateActionMode; changing one side requires
		// changing the other.
		if (item.getItemId() == 1) {
			deleteSelected();
		} else if (item.getItemId() == 2) {
			selectAll();
		} else {
			return false;
		}
		return true;
	}

	private void deleteSelected() {
		Set checkedItems = getCheckedItems();
		// Checked ids are positions boxed as Long. Removal runs from highest to lowest so that
		// earlier removals don't shift later targets. For example, with {1, 3} checked, removing 3
		// and then 1 hits the right rows, while removing 1 first would move the old row 3 to index
		// 2.
		TreeSet<Long> sortedSet = new TreeSet<Long>(checkedItems);
		ArrayList<Long> sortedList = new ArrayList<Long>(sortedSet); // 将选择的item对应的点id复制列表，进行排序
		Collections.sort(sortedList, Collections.reverseOrder()); // 排序，获取降序队列
		for (long id : sortedList) {
			// The int cast selects remove(int index) rather than remove(Object); both lists must
			// hold every checked position.
			items.remove((int)id);
			extras.remove((int)id);
		}
		finishActionMode(); //删除后记得关闭ActionMode
	}

	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			setItemChecked(i, true);
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(0, 1, 1, "删除").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 2, "全选").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was left unchanged.
		return false;
	}

}

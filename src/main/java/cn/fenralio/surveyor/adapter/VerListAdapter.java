/*
 * Adapts a list of row maps to checkable rows of the ver_list layout, and runs the action mode for
 * deleting checked rows or checking all of them. Each Map supplies type, k, height and r, and
 * extras is a list kept index-aligned with items. Deletion keeps row 0 and removes the other
 * checked positions from both lists, highest first. It then ends the action mode and, when the
 * context is a VerArgumentsActivity, asks it to update its help visibility.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.VerArgumentsActivity;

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

/**
 * 竖曲线参数列表的适配器
 */
public class VerListAdapter extends CheckableListAdapter {
	protected static final String TAG = VerListAdapter.class.getSimpleName();

	private List items; // 保存列表数据的
	private ArrayList extras;

	public VerListAdapter(Bundle savedInstanceState, List items,
			ArrayList extras) {
		super(savedInstanceState);
		this.items = items;
		this.extras = extras;
	}

	//==================CheckableListAdapter===========================
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		VerListHolder holder;
		// Inflation and view lookups happen only without a recycled view; a recycled view's tag
		// must be the VerListHolder set here.
		if (convertView == null) {
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.ver_list, parent, false);
			holder = new VerListHolder();
			holder.typeText = (TextView) viewGroup
					.findViewById(R.id.verlist_textview_type);
			holder.kText = (TextView) viewGroup
					.findViewById(R.id.verlist_textview_k);
			holder.heightText = (TextView) viewGroup
					.findViewById(R.id.verlist_textview_h);
			holder.rText = (TextView) viewGroup
					.findViewById(R.id.verlist_textview_r);
			viewGroup.setTag(holder);
			convertView = viewGroup;
		} else {
			// 复用已经存在的view, 提高性能
			holder = (VerListHolder) convertView.getTag();
		}
		Map item = getItemMap(position);
		// Values are cast to CharSequence, so each map entry must be a CharSequence or null.
		holder.typeText.setText((CharSequence) item.get("type"));
		holder.kText.setText((CharSequence) item.get("k"));
		holder.heightText.setText((CharSequence) item.get("height"));
		holder.rText.setText((CharSequence) item.get("r"));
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
		// Ids are positions, so checked ids index straight into items and extras.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// 1 and 2 must match the ids given to the menu items in onCreateActionMode.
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
		// Removal runs from the highest position down, so each remove leaves the smaller positions
		// still to be removed unchanged. For example, {0, 2, 5} removes 5, then 2, then skips 0.
		TreeSet<Long> sortedSet = new TreeSet<Long>(checkedItems);
		ArrayList<Long> sortedList = new ArrayList<Long>(sortedSet); // 将选择的item对应的点id复制列表，进行排序
		Collections.sort(sortedList, Collections.reverseOrder()); // 排序，获取降序队列
		for (long id : sortedList) {
			// Positions in the set are unique, so the toast shows at most once per deletion.
			if ((int)id!=0) { // 起点（第0项）不允许删除
				items.remove((int)id);
				extras.remove((int)id);
			} else {
				Toast.makeText(getContext(), "不能删除起点，可以尝试点击起点进行编辑或者清空",	Toast.LENGTH_LONG).show();
			}
		}
		finishActionMode(); //删除后记得关闭ActionMode
		// This runs after both lists have shrunk.
		if (getContext() instanceof VerArgumentsActivity) {
			((VerArgumentsActivity) getContext()).updateHelpVisibility();
		}
	}

	/**
	 * Checks by position, matching getItemId.
	 */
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
		// False reports that the menu was left unchanged.
		return false;
	}

}

/*
 * Lists roads in a checkable list and runs rename, delete, select-all and export on the checked
 * roads from an action-mode menu. items holds a display map per row and roads holds the matching
 * DataChannel at the same index, so the two lists must stay in step. Because item ids are
 * positions, getCheckedItems yields indices into both lists. Delete removes entries from both
 * lists and the road's folder under MainActivity.projectDir. Export writes one .road file per road
 * there. Rename hands the single checked index to RoadListActivity.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.LoadTask;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;
import cn.fenralio.surveyor.model.DataChannel;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RoadListAdapter extends CheckableListAdapter {

	protected static final String TAG = RoadListAdapter.class.getSimpleName();

	/**
	 * Row maps whose "name" value is displayed; they are kept index-aligned with roads.
	 */
	private List items;

	/**
	 * One DataChannel per row, in the same order as items; delete and export read it by checked
	 * position.
	 */
	private ArrayList roads;

	public RoadListAdapter(Bundle modeleoll, List data, ArrayList roads) {
		super(modeleoll);
		items = data;
		this.roads = roads;
	}

	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			setItemChecked(i, true);
		}
	}

	private void renameSelected() {
		if (getContext() instanceof RoadListActivity) {
			// onActionItemClicked calls this only when exactly one item is checked, so get(0) is
			// that row's position.
			Set<Long> set = getCheckedItems();
			ArrayList<Long> remove = new ArrayList<Long>(set);
			((RoadListActivity) getContext()).showEditRoadDialog(remove.get(0));
			finishActionMode();
		} else {
			Toast.makeText(getContext(), "getContext can't cast RoadListActivity", Toast.LENGTH_LONG).show();
		}
	}

	private void deleteSelected() {
		Set<Long> set = getCheckedItems();
		// Sorting in descending order means removing by index never shifts an index still waiting
		// to be removed. For checked {1, 3}, index 3 goes first, then 1; in ascending order,
		// removing 1 first would move row 3 to index 2.
		TreeSet<Long> set1 = new TreeSet<Long>(set);
		ArrayList<Long> remove = new ArrayList<Long>(set1);
		Collections.sort(remove, Collections.reverseOrder());

		DataChannel[] roads = new DataChannel[remove.size()];
		int k = 0;
		for (long i : remove) {
			// The road is taken before removal so its folder can still be found by name
			// afterwards.
			roads[k] = (DataChannel) this.roads.get((int) i);
			// The int cast selects List.remove(int index), not remove(Object).
			this.items.remove((int) i);
			this.roads.remove((int) i);
			k++;
		}
		for (DataChannel road : roads) {
			// Each deleted road's data folder is projectDir/<road name>, and it is removed only if
			// it exists as a directory.
			File f = new File(MainActivity.projectDir + "/" + road.getName());
			if (f.exists() && f.isDirectory()) {
				LoadTask.deleteDirectory(f);
			}
		}
		MainActivity.projectOpened = true;
		finishActionMode();
	}

	/**
	 * Writes each checked road to a .road file; the roads stay in the list.
	 */
	private void exportSelected() {
		Set<Long> set = getCheckedItems();
		TreeSet<Long> set1 = new TreeSet<Long>(set);
		ArrayList<Long> remove = new ArrayList<Long>(set1);
		Collections.sort(remove, Collections.reverseOrder());

		DataChannel[] roads = new DataChannel[remove.size()];
		int k = 0;
		for (long i : remove) {
			roads[k] = (DataChannel) this.roads.get((int) i);
			k++;
		}
		for (DataChannel road : roads) {

			// Each road is written to projectDir/<name>.road, and one toast is shown per exported
			// road.
			LoadTask.exportRoad(road, new File(MainActivity.projectDir + "/" + road.getName() + ".road"));
			Toast.makeText(getContext(), "已导出到项目目录，" + MainActivity.projectDir + "/", Toast.LENGTH_LONG).show();

		}
		finishActionMode();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		TypeViewHolder typeViewHolder;
		if (convertView == null) {
			ViewGroup group = (ViewGroup) LayoutInflater.from(getContext())
					.inflate(R.layout.road_list, parent, false);
			typeViewHolder = new TypeViewHolder();
			((TypeViewHolder) typeViewHolder).typeText = (TextView) group
					.findViewById(R.id.roadlist_textview_name);
			convertView = group;
			convertView.setTag(typeViewHolder);

		} else {
			typeViewHolder = (TypeViewHolder) convertView.getTag();
		}

		Map map = this.getMapItem(position);
		((TypeViewHolder) typeViewHolder).typeText.setText((CharSequence) map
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
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		if (item.getItemId() == R.id.action_road_list_rename) {
			// Rename needs exactly one checked road; otherwise a toast asks for a single selection
			// and the action mode stays open.
			if (getCheckedItemCount() == 1) {
				this.renameSelected();
			} else {
				Toast.makeText(getContext(), "重命名只针对单个个线路有效，请单选线路", Toast.LENGTH_LONG).show();
			}
            return true;
        } else if (item.getItemId() == R.id.action_road_list_delect) {
			// This toast is shown before deleteSelected runs.
			Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
			this.deleteSelected();
            return true;
        } else if (item.getItemId() == R.id.action_road_list_selectAll) {
			this.selectAll();
            return true;
        } else if (item.getItemId() == R.id.action_road_list_export) {
			Toast.makeText(getContext(), "导出成功", Toast.LENGTH_SHORT).show();
			this.exportSelected();
            return true;
        }
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The menu items come from road_list_action_mode, and their ids are matched in
		// onActionItemClicked.
		mode.getMenuInflater().inflate(R.menu.road_list_action_mode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}

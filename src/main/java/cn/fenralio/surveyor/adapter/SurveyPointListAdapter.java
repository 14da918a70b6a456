/*
 * Shows a list of point maps as checkable rows with name, type, KRLsT and XY columns. An action
 * mode deletes the checked rows or checks all of them. Ids are positions, so checked ids index
 * straight into items and the parallel ids list, which are trimmed together. The first row cannot
 * be deleted.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;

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
 * 传入List<Map<String, Object>>作为列表数据
 * 
 */
public class SurveyPointListAdapter extends CheckableListAdapter {
	protected static final String TAG = SurveyPointListAdapter.class.getSimpleName();

	/**
	 * Kept index for index with items; deleteChecked removes the same index from both.
	 */
	private ArrayList ids;
	private List items;

	public SurveyPointListAdapter(Bundle inState,List items, ArrayList ids) {
		super(inState);
		this.items = items;
		this.ids = ids;
	}
	
	private void selectAll() {
        for (int i=0; i < getCount(); i++) {
            setItemChecked(i, true);
        }
    }
	
	private void deleteChecked() {
		Set<Long> mSelectedItems = getCheckedItems();
		
		TreeSet<Long> orderedSelectedItems = new TreeSet<Long>(mSelectedItems);
		ArrayList<Long> listSelectedItems = new ArrayList<Long>(orderedSelectedItems);
		
		// 倒序删除，避免下标错位
		Collections.sort(listSelectedItems,Collections.<Long>reverseOrder());
		
		for (long location : listSelectedItems) {
			// Because the order is descending, index 0 always comes last. With rows 0, 2 and 5
			// checked, rows 5 and 2 are removed, then the warning shows and the loop stops.
			if(location == 0){
				Toast.makeText(getContext(), "不能删除起始点，你可以尝试清空", Toast.LENGTH_LONG).show();
				break;
			}
			items.remove((int)location);
			ids.remove((int)location);
		}
		
		// Ends the action mode even when the first row blocked part of the deletion.
		finishActionMode();
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		final PointViewHolder holder;
		if (view == null) {
			// Inflate and cache the views only when no recycled row is offered.
			view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.jd_hor_args, parent, false);
			holder = new PointViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.jd_hor_circle_textview_name);
			holder.typeView = (TextView) view.findViewById(R.id.jd_hor_circle_textview_type);
			holder.krlsView = (TextView) view.findViewById(R.id.jd_hor_circle_textview_KRLsT);
			holder.xyView = (TextView) view.findViewById(R.id.jd_hor_circle_textview_XY);
			view.setTag(holder);
		} else {
			holder = (PointViewHolder) view.getTag();
		}
		
		// Values must be CharSequence under name, type, KRLsT and XY, or the casts below throw.
		Map<String, Object> map = getItemMap(position);
		
		holder.nameView.setText((CharSequence)map.get("name"));
		holder.typeView.setText((CharSequence)map.get("type"));
		holder.krlsView.setText((CharSequence)map.get("KRLsT"));
		holder.xyView.setText((CharSequence)map.get("XY"));

		return view;

	}

	public Map<String, Object> getItemMap(int position) {
		return (Map<String, Object>) items.get(position);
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
		// Using the position as id lets deleteChecked use checked ids as list indexes.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// 1 and 2 match the delete and select-all items added in onCreateActionMode.
		if (item.getItemId() == 1) {
			deleteChecked();
			MainActivity.projectOpened = true;
        } else if(item.getItemId() == 2){
        	selectAll();
        }else{
        	result = false;
        }

		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, 1, 1, "删除").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 2, 2, "全选").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False: the menu built in onCreateActionMode needs no update.
		return false;
	}

}

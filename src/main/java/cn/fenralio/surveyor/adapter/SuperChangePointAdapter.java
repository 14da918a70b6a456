/*
 * Shows an in-memory list of grade-change rows (k, slope, type) as a checkable list, with an
 * action bar for delete and select-all. Item ids are positions, so checked ids are list indices.
 * Deletion removes those indices from the shown list and a parallel extra list, sets
 * MainActivity.projectOpened, and asks the owning fragment to rebuild its list.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.tools.ChangePointFragment;
import cn.fenralio.surveyor.tools.ChangeSegmentFragment;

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

public class SuperChangePointAdapter extends CheckableListAdapter{
	
	protected static final String TAG = SuperChangePointAdapter.class.getSimpleName();
	/**
	 * Each element is a Map whose k, slope and type values must be CharSequences, since
	 * getItemView casts them.
	 */
	private List items;
	/**
	 * After a deletion, the fragment rebuilds its list only if it is a ChangeSegmentFragment or a
	 * ChangePointFragment; for any other fragment nothing is called.
	 */
	private Fragment fragment;
	/**
	 * Index-aligned with items; each checked index is removed from both lists.
	 */
	private ArrayList extraItems;


	/**
	 * 全面变坡点适配器
	 *
	 * @param fragment
	 * @param sis
	 * @param items
	 * @param extraItems
	 */
	public SuperChangePointAdapter(Fragment fragment, Bundle sis, List items,
								   ArrayList extraItems){
		super(sis);
		this.fragment = fragment;
		this.items = items;
		this.extraItems = extraItems;
		
		
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		SuperChangePointViewHolder holder;
		// Lookups run only for freshly inflated rows; recycled rows get their holder back from the
		// tag.
		if(convertView == null){
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.super_changepoint_list, parent, false);
			holder = new SuperChangePointViewHolder();
			holder.kText = (TextView) viewGroup
					.findViewById(R.id.super_changepoint_list_textview_k);
			holder.slopeText = (TextView) viewGroup
					.findViewById(R.id.super_changepoint_list_textview_slope);
			holder.typeText = (TextView) viewGroup
					.findViewById(R.id.super_changepoint_list_textview_type);
			viewGroup.setTag(holder);

			convertView = viewGroup;
		} else {
			holder = (SuperChangePointViewHolder) convertView.getTag();
		}
		Map map = getItemMap(position);
		holder.kText.setText((CharSequence) map.get("k"));
		holder.slopeText.setText((CharSequence) map.get("slope"));
		holder.typeText.setText((CharSequence) map.get("type"));
		
		
		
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
		
		// Ids are positions, which lets deleteChecked use checked ids directly as list indices.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 are the items added in onCreateActionMode; any other id returns false.
		if (item.getItemId() == 1) {
			deleteChecked();	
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
		menu.add(Menu.NONE, 1, 1, "删除")
		.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 2, 2, "全选")
		.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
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
	private void selectAll(){
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, true);
        }
    }
	
	 /**
     * 删除所有已选中的行
     */
    private void deleteChecked(){
        Set checkedItems = getCheckedItems();
        TreeSet<Long> ordered = new TreeSet(checkedItems);
        ArrayList<Long> list = new ArrayList<Long>(ordered);
        // Removal runs from the highest index down so that lower indices stay valid: checked {1,
        // 4} removes 4, then 1.
        Collections.sort(list, Collections.reverseOrder());//返回颠倒的比较器
        for(long i : list){
        	items.remove((int)i);
        	extraItems.remove((int)i);
        }
        finishActionMode();
        // The owning page rebuilds its rows and empty-list hint after the deletion.
        if(fragment instanceof ChangeSegmentFragment) {
        	((ChangeSegmentFragment) fragment).initList(null);
		} else if (fragment instanceof ChangePointFragment) {
			((ChangePointFragment) fragment).setupList(null);
		}
        
    }

}

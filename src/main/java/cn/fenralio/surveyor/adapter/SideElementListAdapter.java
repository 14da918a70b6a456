/*
 * Shows an in-memory list of side-element row maps with four text columns (name, type, N_slope,
 * height_widen) as a checkable list. A contextual action bar offers delete and select-all. Item
 * ids equal positions, so checked ids are list indices. Deleting removes the same indices from the
 * shown list and from a parallel extra list, keeping the two aligned.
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

public class SideElementListAdapter extends CheckableListAdapter{
	
	protected static final String TAG = SideElementListAdapter.class.getSimpleName();
	/**
	 * Each element is a Map whose name, type, N_slope and height_widen values must be
	 * CharSequences, since getItemView casts them.
	 */
	private List items;
	/**
	 * Index-aligned with items; deleteChecked removes the same positions from both lists.
	 */
	private ArrayList extraItems;
	
	public SideElementListAdapter(Bundle sis, List items,
			ArrayList extraItems){
		super(sis);
		this.items = items;
		this.extraItems = extraItems;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		SideElementViewHolder holder;
		// Only a newly inflated row does the view lookups; a recycled row gets its holder back
		// from its tag.
		if(convertView == null){
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(
					R.layout.side_element_list, parent, false);
			holder = new SideElementViewHolder();
			holder.nameText = (TextView) viewGroup
					.findViewById(R.id.side_element_list_textview_name);
			holder.typeText = (TextView) viewGroup
					.findViewById(R.id.side_element_list_textview_type);
			holder.nSlopeText = (TextView) viewGroup
					.findViewById(R.id.side_element_list_textview_N_slope);
			holder.heightWidenText = (TextView) viewGroup
					.findViewById(R.id.side_element_list_textview_height_widen);
			viewGroup.setTag(holder);

			convertView = viewGroup;
		} else {
			holder = (SideElementViewHolder) convertView.getTag();
		}
		// A key that is absent gives null, and a value that is not a CharSequence throws
		// ClassCastException.
		Map map = getItemMap(position);
		holder.nameText.setText((CharSequence) map.get("name"));
		holder.typeText.setText((CharSequence) map.get("type"));
		holder.nSlopeText.setText((CharSequence) map.get("N_slope"));
		holder.heightWidenText.setText((CharSequence) map.get("height_widen"));
		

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
		
		// Using the position as the id is what lets the checked set be read as list indices.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 match the delete and select-all items created in onCreateActionMode; other
		// ids return false.
		if (item.getItemId() == 1) {
			deleteChecked();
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
        // The indices are removed from highest to lowest so that earlier removals do not shift
        // later ones. For example, with {0, 2} checked, 2 goes before 0.
        Collections.sort(list, Collections.reverseOrder());//返回颠倒的比较器
        for(long i : list){
        	items.remove((int)i);
        	extraItems.remove((int) i);
        }
        finishActionMode();
        
    }

}

/*
 * Shows an in-memory list of row maps as a checkable list with three text columns, plus a
 * contextual action bar for delete and select-all. Row positions double as item ids, so the
 * checked set holds list indices. Deleting removes those indices from both the shown list and a
 * parallel extra list, which must stay index-aligned with it.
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

public class BreakChainAdapter extends CheckableListAdapter{
	
	protected static final String TAG = BreakChainAdapter.class.getSimpleName();
	/**
	 * Each element must be a Map whose type, beforek and afterk values are CharSequences, because
	 * getItemView casts them.
	 */
	private List items;
	/**
	 * Parallel to items: entry i belongs to row i, and deleteChecked removes the same indices from
	 * both lists.
	 */
	private ArrayList extraItems;
	
	public BreakChainAdapter(Bundle sis, List items, ArrayList extraItems){
		super(sis);
		this.items = items;
		this.extraItems = extraItems;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		TextHolder3 textHolder;
		// A recycled row already carries its holder in its tag, so the view lookups run only when
		// a row is first inflated.
		if(convertView == null){
			ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.breakchain_list, parent, false); 
			textHolder = new TextHolder3();
	        textHolder.firstText = (TextView)viewGroup.findViewById(R.id.breakchainlist_textview_type); 
	        textHolder.secondText = (TextView)viewGroup.findViewById(R.id.breakchainlist_textview_beforek); 
	        textHolder.thirdText = (TextView)viewGroup.findViewById(R.id.breakchainlist_textview_afterk); 
	        viewGroup.setTag(textHolder); 
	        
	        convertView = viewGroup;
	    } else {  
            textHolder = (TextHolder3) convertView.getTag();  
        } 
		Map map = getItemMap(position);
		textHolder.firstText.setText((CharSequence) map.get("type"));
		textHolder.secondText.setText((CharSequence) map.get("beforek"));
		textHolder.thirdText.setText((CharSequence) map.get("afterk"));
		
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
		// The id is the position, which is why selectAll and deleteChecked treat checked ids as
		// list indices.
		return position;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 are the items added in onCreateActionMode; any other id returns false,
		// reporting the click as not handled.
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
        // Removing from the highest index down keeps lower indices valid: with {1, 3} checked, 3
        // goes first and then 1, whereas removing 1 first would shift the old row 3 to index 2.
        Collections.sort(list, Collections.reverseOrder());//返回颠倒的比较器
        for(long i : list){
        	items.remove((int)i);
        	extraItems.remove((int)i);
        }
        finishActionMode();
        
    }
	

}

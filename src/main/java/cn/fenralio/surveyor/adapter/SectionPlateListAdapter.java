/*
 * Shows a list of maps as checkable rows and, through its action mode, deletes the checked rows or
 * checks all of them. Item ids are plain positions, so the checked set holds indexes into items
 * and into the parallel positions list. After a deletion, the section's segment and sample lists
 * are rebuilt from one another, depending on which list fragment hosts the adapter. The hosting
 * cross-section activity is then asked to refresh.
 */
package cn.fenralio.surveyor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.StandardCrossSectionActivity;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.tools.PlateListFragment;
import cn.fenralio.surveyor.tools.SectionListFragment;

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

public class SectionPlateListAdapter extends CheckableListAdapter {
	protected static final String TAG = SectionPlateListAdapter.class.getSimpleName();

	private Fragment fragment;
	/**
	 * Parallel to items: index i of both describes the same row, so deleteChecked trims both
	 * together.
	 */
	private ArrayList positions;
	DataChannel section;
	private List items;

	public SectionPlateListAdapter(Fragment fragment,DataChannel ch,Bundle inState, List items,
			ArrayList positions) {
		super(inState);
		this.fragment = fragment;
		this.section = ch;
		this.items = items;
		this.positions = positions;
	}
	
	private void selectAll() {
        for (int i=0; i < getCount(); i++) {
            setItemChecked(i, true);
        }
    }

	private void deleteChecked() {
		Set<Long> mSelectedItems = getCheckedItems();

		// The TreeSet sorts the checked indexes ascending; the list copy is then reversed below.
		TreeSet<Long> orderedSelectedItems = new TreeSet<Long>(mSelectedItems);
		ArrayList<Long> listSelectedItems = new ArrayList<Long>(
				orderedSelectedItems);

		// 倒序删除，避免下标错位
		Collections.sort(listSelectedItems,Collections.<Long>reverseOrder());

		// Removing from the highest index down keeps the lower indexes valid. With rows 1 and 3
		// checked, 3 goes first, whereas removing 1 first would shift the old row 3 to index 2.
		for (long location : listSelectedItems) {
			items.remove((int) location);
			positions.remove((int)location);
		}

		finishActionMode();
		if(fragment instanceof SectionListFragment){
			// For a flagged section, the segments are replaced with fresh Profile copies of every
			// sample, carrying name, start value, smooth default and easing default.
			if (section != null && section.isFlagged()) {
				section.getSegments().clear();
				for (int j = 0; j < section.getSamples().size(); j++) {
					Profile profile = (Profile) section.getSamples().get(j);
					section.getSegments().add(
							new Profile(profile.getName(), profile
									.getStartValue(), profile.getSmoothDefault(),profile.getEasingDefault()));
				}
			}
			if (fragment.getActivity() instanceof StandardCrossSectionActivity) {
				StandardCrossSectionActivity s = ((StandardCrossSectionActivity) fragment
						.getActivity());
				s.refreshFragments();
			}
		}
		if(fragment instanceof PlateListFragment){
			// The mirror case: samples are rebuilt from segments when the adapter serves the plate
			// list.
			if (section != null && section.isFlagged()) {
				section.getSamples().clear();
				for (int j = 0; j < section.getSegments().size(); j++) {
					Profile profile = (Profile) section.getSegments().get(j);
					section.getSamples().add(
							new Profile(profile.getName(), profile
									.getStartValue(), profile.getSmoothDefault(),profile.getEasingDefault()));
				}
			}
			if (fragment.getActivity() instanceof StandardCrossSectionActivity) {
				StandardCrossSectionActivity s = ((StandardCrossSectionActivity) fragment
						.getActivity());
				s.refreshFragments();
			}
		}
		MainActivity.projectOpened = true;
	}

	@Override
	protected View getItemView(int position, View view, ViewGroup parent) {
		final PlateViewHolder holder;
		if (view == null) {
			// Inflate only when no row is recycled; a recycled row already carries its holder as
			// its tag.
			view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.plate_list, parent,
					false);
			holder = new PlateViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.platelist_textview_name);
			holder.dView = (TextView) view.findViewById(R.id.platelist_textview_d);
			holder.text1View = (TextView) view.findViewById(R.id.platelist_textview_text1);
			holder.text2View = (TextView) view.findViewById(R.id.platelist_textview_text2);
			holder.text3View = (TextView) view.findViewById(R.id.platelist_textview_text3);
			view.setTag(holder);
		} else {
			holder = (PlateViewHolder) view.getTag();
		}

		// Each item map must hold CharSequence values under name, d, text1, text2 and text3; any
		// other value type fails the casts below.
		Map<String, Object> map = getItemMap(position);

		holder.nameView.setText((CharSequence)map.get("name"));
		holder.dView.setText((CharSequence)map.get("d"));
		holder.text1View.setText((CharSequence)map.get("text1"));
		holder.text2View.setText((CharSequence)map.get("text2"));
		holder.text3View.setText((CharSequence)map.get("text3"));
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
		// Positions serve as ids, which is what lets deleteChecked treat checked ids as list
		// indexes.
		return position;
	}


	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Ids 1 and 2 are the delete and select-all items added in onCreateActionMode.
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
		// Menu items are built in code with fixed ids 1 and 2 instead of being inflated from a
		// menu resource.
		menu.add(Menu.NONE, 1, 1, "删除").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 2, 2, "全选").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}

// Stand-in for MultiChoiceAdapter's MultiChoiceAdapterHelperBase
// (com.manuelpeinado.multichoiceadapter), which cannot be had. It keeps the checked item ids of an
// adapter, shows them on the item views, starts the action mode on the first check (long press, or
// tap while the mode is on) and finishes it on the last uncheck, and saves and restores the
// selection. Subclasses supply the action mode itself.
package com.manuelpeinado.multichoiceadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

public abstract class MultiChoiceAdapterHelperBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String SELECTION_KEY = "mca__selection";
    /** Background of a checked item view that is not Checkable. */
    private static final int CHECKED_COLOR = 0x6633B5E5;

    protected BaseAdapter owner;
    protected AdapterView adapterView;
    private final Set<Long> checkedItems = new HashSet<Long>();
    private AdapterView.OnItemClickListener itemClickListener;
    private ItemClickInActionModePolicy itemClickInActionModePolicy = ItemClickInActionModePolicy.SELECT;

    protected MultiChoiceAdapterHelperBase(BaseAdapter owner) {
        this.owner = owner;
    }

    protected abstract void clearActionMode();

    protected abstract void finishActionMode();

    protected abstract boolean isActionModeStarted();

    protected abstract void setActionModeTitle(String title);

    protected abstract void startActionMode();

    /** The handle under which an item's check is kept: its id. */
    protected long positionToSelectionHandle(int position) {
        return owner.getItemId(position);
    }

    public void restoreSelectionFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long[] handles = savedInstanceState.getLongArray(SELECTION_KEY);
        if (handles != null) {
            for (long handle : handles) {
                checkedItems.add(handle);
            }
        }
    }

    public void save(Bundle outState) {
        long[] handles = new long[checkedItems.size()];
        int i = 0;
        for (long handle : checkedItems) {
            handles[i++] = handle;
        }
        outState.putLongArray(SELECTION_KEY, handles);
    }

    /** Shows the owner in the view and takes its item clicks and long clicks. */
    public void setAdapterView(AdapterView adapterView) {
        this.adapterView = adapterView;
        adapterView.setAdapter(owner);
        adapterView.setOnItemClickListener(this);
        adapterView.setOnItemLongClickListener(this);
        // a selection restored from saved state comes back with its action mode
        if (!checkedItems.isEmpty()) {
            updateActionMode();
        }
    }

    public Context getContext() {
        return adapterView.getContext();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public ItemClickInActionModePolicy getItemClickInActionModePolicy() {
        return itemClickInActionModePolicy;
    }

    public void setItemClickInActionModePolicy(ItemClickInActionModePolicy policy) {
        itemClickInActionModePolicy = policy;
    }

    public Set<Long> getCheckedItems() {
        return new HashSet<Long>(checkedItems);
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    public boolean isChecked(long handle) {
        return checkedItems.contains(handle);
    }

    public void setItemChecked(long handle, boolean checked) {
        if (checked) {
            checkedItems.add(handle);
        } else {
            checkedItems.remove(handle);
        }
        updateActionMode();
        owner.notifyDataSetChanged();
    }

    private void updateActionMode() {
        if (checkedItems.isEmpty()) {
            if (isActionModeStarted()) {
                finishActionMode();
            }
            return;
        }
        if (!isActionModeStarted() && adapterView != null) {
            startActionMode();
        }
        if (isActionModeStarted()) {
            setActionModeTitle("已选择" + checkedItems.size() + "项");
        }
    }

    /** Marks the item view checked or not: a Checkable view is checked, another gets a background. */
    public View getView(int position, View view) {
        boolean checked = isChecked(positionToSelectionHandle(position));
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setActivated(checked);
            view.setBackgroundColor(checked ? CHECKED_COLOR : 0);
        }
        return view;
    }

    /** The action mode has ended (finished or closed by the user): the selection is cleared. */
    public void onDestroyActionMode() {
        checkedItems.clear();
        clearActionMode();
        owner.notifyDataSetChanged();
    }

    private boolean isItemCheckable(int position) {
        return !(owner instanceof MultiChoiceAdapter) || ((MultiChoiceAdapter) owner).isItemCheckable(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isActionModeStarted() && itemClickInActionModePolicy == ItemClickInActionModePolicy.SELECT) {
            if (isItemCheckable(position)) {
                long handle = positionToSelectionHandle(position);
                setItemChecked(handle, !isChecked(handle));
            }
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isItemCheckable(position)) {
            return false;
        }
        long handle = positionToSelectionHandle(position);
        setItemChecked(handle, !isChecked(handle));
        return true;
    }
}

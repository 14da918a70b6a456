/*
 * Adapts a plain list to multiple selection by handing every selection concern to one
 * ActionModeHelper. The constructor restores saved checked ids, getView lets the helper decorate
 * each row the subclass builds, and the MultiChoiceAdapter methods all forward to it. Subclasses
 * supply getItemView and the remaining ActionMode.Callback methods. save writes the selection so
 * that a later constructor given that Bundle brings it back.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.manuelpeinado.multichoiceadapter.ItemClickInActionModePolicy;
import com.manuelpeinado.multichoiceadapter.MultiChoiceAdapter;

import java.util.Set;

/**
 * 多选列表适配器：参数列表的基类。长按一项即选中并开启ActionMode，ActionMode的菜单由子类给出。
 * The cursor twin is MultiChoiceCursorAdapter; both keep their selection in an ActionModeHelper,
 * keyed by getItemId.
 */
public abstract class CheckableListAdapter extends BaseAdapter implements ActionMode.Callback, MultiChoiceAdapter {
	/**
	 * Holds the checked ids and the ActionMode state; each adapter creates its own, so each list
	 * keeps a separate selection.
	 */
	private ActionModeHelper helper;

	public CheckableListAdapter(Bundle savedInstanceState) {
		this.helper = new ActionModeHelper(this);
		// Restoring in the constructor, before any row is built, means the first getView already
		// sees the saved checks.
		helper.restoreSelectionFromSavedInstanceState(savedInstanceState);
	}

	/**
	 * Builds the row. getView is final so the helper always shows the checked state on top.
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return helper.getView(position, getItemView(position, convertView, parent));
	}

	/** The context of the list this adapter was given with setAdapterView. */
	public Context getContext() {
		return helper.getContext();
	}

	protected void finishActionMode() {
		helper.finishActionMode();
	}

	@Override
	public int getCheckedItemCount() {
		return helper.getCheckedItemCount();
	}

	@Override
	public Set<Long> getCheckedItems() {
		return helper.getCheckedItems();
	}

	@Override
	public ItemClickInActionModePolicy getItemClickInActionModePolicy() {
		return helper.getItemClickInActionModePolicy();
	}

	@Override
	public boolean isChecked(long id) {
		return helper.isChecked(id);
	}

	@Override
	public boolean isItemCheckable(int position) {
		// Every row can be checked; the method is not final, so a subclass may exclude rows.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Lets the helper clear its state when the mode closes; creating and filling the menu is
		// left to subclasses.
		helper.onDestroyActionMode();
	}

	@Override
	public void save(Bundle outState) {
		helper.save(outState);
	}

	@Override
	public void setAdapterView(AdapterView adapterView) {
		helper.setAdapterView(adapterView);
	}

	@Override
	public void setItemChecked(long id, boolean checked) {
		helper.setItemChecked(id, checked);
	}

	@Override
	public void setItemClickInActionModePolicy(ItemClickInActionModePolicy policy) {
		helper.setItemClickInActionModePolicy(policy);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		helper.setOnItemClickListener(listener);
	}
}

/*
 * Combines a SimpleCursorAdapter with multi-choice selection driven by an ActionBarSherlock action
 * mode. Nearly every selection call is forwarded to one helper. That helper tracks checked rows by
 * cursor id and uses this adapter as its action-mode callback. Subclasses supply the action-mode
 * menu handling.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.ActionMode;
import com.manuelpeinado.multichoiceadapter.ItemClickInActionModePolicy;
import com.manuelpeinado.multichoiceadapter.MultiChoiceAdapter;

import java.util.Set;

/**
 * 为便于使用actionbarsherlock构建的多选cursor适配器
 * 
 */
public abstract class MultiChoiceCursorAdapter extends SimpleCursorAdapter implements ActionMode.Callback,MultiChoiceAdapter {
	private ActionModeHelper helper;

	public MultiChoiceCursorAdapter(Bundle inState,Context context,  int layout, Cursor c, String[] from,int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// The adapter passes itself twice: as the source of ids for selection handles and as the
		// owner that must implement ActionMode.Callback.
		this.helper = new CursorAdapterChoiceHelper(this, this);
		// Re-applies a selection written by save(Bundle), so checks survive recreation of the
		// screen.
		helper.restoreSelectionFromSavedInstanceState(inState);

	}

	/**
	 * Override point for the row layout; its result is then handed to the helper in getView.
	 */
	protected View buildItemView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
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

	/**
	 * This is a non virtual method. To modify the way the view for each item is
	 * constructed, override {@link #buildItemView(int, View, ViewGroup)}
	 * instead.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The row is built first and then the helper applies the checked state to it; getView is
		// final so subclasses cannot change this order.
		convertView = buildItemView(position, convertView, parent);
		View result = helper.getView(position, convertView);
		return result;
	}

	@Override
	public boolean isChecked(long id) {
		return helper.isChecked(id);
	}

	@Override
	public boolean isItemCheckable(int position) {
		// Every row can be checked.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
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

/*
 * Maps list positions to the cursor adapter's item ids, so the inherited action-mode helper tracks
 * checked rows by id rather than by position.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.BaseAdapter;

class CursorAdapterChoiceHelper extends ActionModeHelper {
	final MultiChoiceCursorAdapter adapter;

	CursorAdapterChoiceHelper(MultiChoiceCursorAdapter adapter, BaseAdapter owner) {
		super(owner);
		this.adapter = adapter;
	}

	@Override
	protected long positionToSelectionHandle(int position) {
		return adapter.getItemId(position);
	}

}

/*
 * Lists the cursor's name column in checkable rows. In its action mode it either deletes the
 * checked records through a PointDao or checks every row. Deletion removes rows by _id, requeries
 * the cursor and then ends the action mode.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import cn.fenralio.surveyor.database.PointDao;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.Iterator;
import java.util.Set;

public class NameCursorAdapter extends MultiChoiceCursorAdapter {
	protected static final String TAG = NameCursorAdapter.class.getSimpleName();

	private static final String[] FROM_COLUMNS = { "name" };
	private static final int[] TO_IDS = { android.R.id.text1 };

	private PointDao dao;

	public NameCursorAdapter(Bundle inState, Context context, Cursor cursor,PointDao dao) {
		super(inState, context, R.layout.mca__simple_list_item_checkable_1, cursor, FROM_COLUMNS,
				TO_IDS, 0);
		this.dao = dao;
	}

	private void deleteCheckedRecords(PointDao dao) {
		Set<Long> checkedRecords = getCheckedItems();
		Iterator<Long> it = checkedRecords.iterator();
		while (it.hasNext()) {
			// Checked items are cursor row ids, so each one maps straight to the _id of a stored
			// row.
			long recordId = it.next();
			dao.deleteRows("_id = ?",
					new String[] { Long.toString(recordId) });
		}
		// Requery and notify so the list drops the deleted rows before the action mode is closed.
		getCursor().requery();
		notifyDataSetChanged();
		finishActionMode();
	}

	private void selectAll() {
		// Checks by row id, not by position, matching how the helper keys its selection.
		for (int i = 0; i < getCount(); i++) {
			long id = getItemId(i);
			setItemChecked(id, true);
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		boolean result = true;
		if (item.getItemId() == R.id.action_points_delect) {
			deleteCheckedRecords(dao);
		} else if (item.getItemId() == R.id.action_points_selectAll) {
			selectAll();
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.points_action_mode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False: the menu inflated in onCreateActionMode is left unchanged.
		return false;
	}

}

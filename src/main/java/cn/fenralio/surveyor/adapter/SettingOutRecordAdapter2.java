/*
 * Binds the k, d, roadname and date columns of a cursor to a setting-out record row. It adds an
 * action mode that deletes the checked records through a LevelRecordDao or checks every row. Its
 * delete and select-all flow matches NameCursorAdapter, which uses the same points_action_mode
 * menu.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import cn.fenralio.surveyor.database.LevelRecordDao;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.Iterator;
import java.util.Set;

public class SettingOutRecordAdapter2 extends MultiChoiceCursorAdapter {
	protected static final String TAG = SettingOutRecordAdapter2.class.getSimpleName();

	private static final String[] FROM_COLUMNS = { "k", "d", "roadname", "date" };
	/**
	 * Parallel to FROM_COLUMNS: the nth column is shown in the nth view.
	 */
	private static final int[] TO_IDS = { R.id.settingout_record_list_item_k,
			R.id.settingout_record_list_item_d,
			R.id.settingout_record_list_item_roadname,
			R.id.settingout_record_list_item_date };

	private LevelRecordDao dao;

	public SettingOutRecordAdapter2(Bundle inState,Context context, Cursor cursor,LevelRecordDao dao) {
		super(inState,context, R.layout.settingout_record_list_item, cursor, FROM_COLUMNS,
				TO_IDS, 0);
		this.dao = dao;
	}

	private void deleteCheckedRecords(LevelRecordDao dao) {
		Set<Long> checkedRecords = getCheckedItems();
		Iterator<Long> it = checkedRecords.iterator();
		while (it.hasNext()) {
			long recordId = it.next();
			// One delete per checked id, each keyed on the _id column.
			dao.deleteRows("_id = ?",
					new String[] { Long.toString(recordId) });
		}
		// The cursor must be requeried before notifying, or the list would keep showing the
		// deleted rows.
		getCursor().requery();
		notifyDataSetChanged();
		finishActionMode();
	}

	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			// Ids come from the cursor, so the selection matches the helper's id-keyed handles.
			long id = getItemId(i);
			setItemChecked(id, true);
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.action_points_delect) {
			deleteCheckedRecords(dao);
		} else if(item.getItemId() == R.id.action_points_selectAll){
			selectAll();
        }else{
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
		// False leaves the inflated menu as it is.
		return false;
	}

}

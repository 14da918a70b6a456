/*
 * Binds a cursor of stored records to xy2k_record_list_item rows. A menu-driven action mode lets
 * the user delete the checked records or check every row. Deletion goes through the Xy2kRecordDao
 * one row at a time, then requeries the adapter's cursor so the list reflects the database.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import cn.fenralio.surveyor.database.Xy2kRecordDao;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.Iterator;
import java.util.Set;

public class RecordListAdapter extends MultiChoiceCursorAdapter {
	protected static final String TAG = RecordListAdapter.class.getSimpleName();

	/**
	 * FROM_COLUMNS and TO_IDS pair by index, so column k fills the first view, d the second, and
	 * so on; the two arrays must keep the same length and order.
	 */
	private static final String[] FROM_COLUMNS = { "k", "d", "roadname", "date" };
	private static final int[] TO_IDS = { R.id.xy2k_record_list_item_k,
			R.id.xy2k_record_list_item_d, R.id.xy2k_record_list_item_roadname,
			R.id.xy2k_record_list_item_date };

	private Xy2kRecordDao pointDao;

	public RecordListAdapter(Bundle savedInstanceState, Context context,
			Cursor cursor, Xy2kRecordDao pointDao) {
		super(savedInstanceState, context, R.layout.xy2k_record_list_item, cursor,
				FROM_COLUMNS, TO_IDS, 0);
		this.pointDao = pointDao;
	}
	
	
	/**
	 * Checked ids are used as the records' _id values, and each gets its own deleteRows call with
	 * a bound parameter. The parameter shadows the field of the same name and is passed that
	 * field.
	 */
	private void deleteCheckedPoints(Xy2kRecordDao pointDao) {
        Set checkedItems = getCheckedItems();

        for (Iterator iter = checkedItems.iterator(); iter.hasNext();) {
            long id = (Long) iter.next();
            pointDao.deleteRows("_id = ?", new String[] { Long.toString(id) });
        }

        // The requery comes before notifyDataSetChanged so that the rebuilt rows are the remaining
        // ones.
        getCursor().requery();
        notifyDataSetChanged();
        finishActionMode();
    }


	/**
	 * Checks rows by getItemId rather than by position, matching the id keys that
	 * deleteCheckedPoints reads.
	 */
	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			long id = getItemId(i);
			setItemChecked(id, true);
		}
	}

	//===============MultiChoiceCursorAdapter===========================
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// These ids come from R.menu.points_action_mode, inflated in onCreateActionMode.
		if (item.getItemId() == R.id.action_points_delect) {
            deleteCheckedPoints(pointDao);
        } else if (item.getItemId() == R.id.action_points_selectAll){
        	selectAll();
        }else {
            return false;
        }
        return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.points_action_mode, menu);
        return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}

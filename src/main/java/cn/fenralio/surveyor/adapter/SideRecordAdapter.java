/*
 * Binds database cursor rows of side records to list items with five columns, and adds
 * multi-select with delete and select-all. Column names pair with view ids by index. Deletion
 * issues one delete per checked id, then re-queries the cursor and refreshes the list.
 */
package cn.fenralio.surveyor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.Set;

import cn.fenralio.surveyor.database.SideRecordDao;

/**
 * 边线记录表适配器
 */
public class SideRecordAdapter extends MultiChoiceCursorAdapter {

	protected static final String TAG = SideRecordAdapter.class
			.getSimpleName();

	/**
	 * Paired by index with toViewIds; the two arrays must keep matching length and order.
	 */
	private static final String[] fromColumns = {		
			"k",
			"left_right_move",
			"up_down_move",
			"sidename",
			"date"};
	private static final int[] toViewIds = {
			R.id.side_record_list_item_k,
			R.id.side_record_list_hor_move,
			R.id.side_record_list_ver_move,
			R.id.side_record_list_item_sidename,
			R.id.side_record_list_item_date};

	/**
	 * 数据操作类对象
	 */
	private SideRecordDao sideStore;

	public SideRecordAdapter(Bundle savedInstanceState, Context context,
			Cursor c, SideRecordDao sideStore) {
		super(savedInstanceState, context, R.layout.side_record_list_item, c,
				fromColumns, toViewIds, 0);
		this.sideStore = sideStore;

	}

	/**
	 * 删除所有已选中的行
	 */
	private void deleteCheckedRecords(SideRecordDao sideStore) {
		// Checked entries are row ids, and each one is passed directly as the _id value of a
		// delete.
		Set<Long> checkedItems = getCheckedItems();
		for (long id : checkedItems) {
			sideStore.deleteRows("_id = ?",
					new String[] { Long.toString(id) });
		}
		// The cursor keeps showing deleted rows until it is queried again, so the refresh follows
		// all the deletes.
		getCursor().requery();// 查询
		notifyDataSetChanged();// 初始化列表
		finishActionMode();// 关闭actionbar
	}

	/**
	 * 选择所有
	 */
	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			// Stores item ids rather than positions, matching how deleteCheckedRecords reads the
			// checked set.
			setItemChecked(getItemId(i), true);
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Both ids come from points_action_mode, inflated in onCreateActionMode; other ids return
		// false.
		if (item.getItemId() == R.id.action_points_delect) {
			deleteCheckedRecords(sideStore);
		} else if (item.getItemId() == R.id.action_points_selectAll) {
			selectAll();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// 列表中的文件勾选之后返回的多选顶栏
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.points_action_mode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

}

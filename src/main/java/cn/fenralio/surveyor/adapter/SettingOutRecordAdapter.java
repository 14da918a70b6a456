/*
 * Binds database cursor rows of setting-out records to list items and adds multi-select with
 * delete and select-all. Column names and view ids are matched by index. Deletion runs one
 * database delete per checked id and then refreshes the cursor and the list.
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

import cn.fenralio.surveyor.database.SettingOutRecordDao;

/**
 * 放样记录适配器
 */
public class SettingOutRecordAdapter extends MultiChoiceCursorAdapter {

	protected static final String TAG = SettingOutRecordAdapter.class
			.getSimpleName();

	/**
	 * Paired by index with toViewIds, so both arrays must keep the same length and order.
	 */
	private static final String[] fromColumns = {
			"k",
			"d",
			"roadname",
			"date" };
	private static final int[] toViewIds = {
			R.id.settingout_record_list_item_k,
			R.id.settingout_record_list_item_d,
			R.id.settingout_record_list_item_roadname,
			R.id.settingout_record_list_item_date};

	/**
	 * 数据操作类对象
	 */
	private SettingOutRecordDao pointStore;

	public SettingOutRecordAdapter(Bundle savedInstanceState,
			Context context, Cursor c, SettingOutRecordDao pointStore) {
		super(savedInstanceState, context, R.layout.settingout_record_list_item, c,
				fromColumns, toViewIds, 0);
		this.pointStore = pointStore;

	}

	/**
	 * 删除所有已选中的行
	 */
	private void deleteCheckedRecords(SettingOutRecordDao pointStore) {
		// Checked entries here are row ids, not positions, and each one is used directly as the
		// _id value in the delete.
		Set<Long> checkedItems = getCheckedItems();
		for (long id : checkedItems) {
			pointStore.deleteRows("_id = ?",
					new String[] { Long.toString(id) });
		}
		// The cursor still holds the deleted rows until it is queried again, so the list is
		// refreshed only after every delete has run.
		getCursor().requery();// 查询
		notifyDataSetChanged();// 初始化列表
		finishActionMode();
	}

	/**
	 * 选择所有
	 */
	private void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			// The item id is stored rather than i, matching how deleteCheckedRecords reads the
			// checked set as row ids.
			setItemChecked(getItemId(i), true);
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		// Both ids come from the points_action_mode menu inflated in onCreateActionMode; other ids
		// return false.
		if (item.getItemId() == R.id.action_points_delect) {
			deleteCheckedRecords(pointStore);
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

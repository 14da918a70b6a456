/*
 * Wraps level_record_table with insert, query and delete calls on one writable handle opened in
 * the constructor. insertRow fills every column the caller left out, so each stored row has all
 * its fields. The handle stays open until close() is called, after which the other methods can't
 * be used.
 */
package cn.fenralio.surveyor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.fenralio.surveyor.adapter.DateUtil;

public class LevelRecordDao {

	private LevelRecordDbHelper dbHelper;

	private SQLiteDatabase database;

	public LevelRecordDao(Context context) {
		dbHelper = new LevelRecordDbHelper(context);
		// Opening the database here creates or upgrades the table on first use, through
		// LevelRecordDbHelper.
		database = dbHelper.getWritableDatabase();
	}

	public int deleteRows(String whereClause, String[] strings) {
		// Returns the number of rows deleted; under SQLiteDatabase.delete, a null whereClause
		// removes every row.
		return database.delete("level_record_table", whereClause, strings);
	}

	public Cursor queryRows(String[] columns, String selection,
			String[] selectArgs, String orderBy) {
		// The caller owns the returned Cursor and must close it.
		return database.query("level_record_table", columns, selection,
				selectArgs, null, null, orderBy);
	}

	public void close() {
		database.close();
	}

	public void insertRow(ContentValues contentValues) {
		// Working on a copy leaves the caller's ContentValues untouched, and a null argument is
		// treated as empty.
		ContentValues content = (contentValues == null) ? new ContentValues()
				: new ContentValues(contentValues);
		if (!content.containsKey("roadname")) {
			// Missing text fields get the placeholder 未知 ("unknown"); all of these columns are
			// VARCHAR.
			content.put("roadname", "未知");
		}
		if (!content.containsKey("k")) {
			content.put("k", "未知");
		}
		if (!content.containsKey("d")) {
			content.put("d", "未知");
		}
		if (!content.containsKey("increment")) {
			content.put("increment", "未知");
		}
		if (!content.containsKey("thinkness")) {
			content.put("thinkness", "未知");
		}
		if (!content.containsKey("songpuxishu")) {
			content.put("songpuxishu", "未知");
		}
		if (!content.containsKey("know_point_name")) {
			content.put("know_point_name", "未知");
		}
		if (!content.containsKey("bottom_h")) {
			content.put("bottom_h", "未知");
		}
		if (!content.containsKey("back_name")) {
			content.put("back_name", "未知");
		}
		if (!content.containsKey("back_h")) {
			content.put("back_h", "未知");
		}
		if (!content.containsKey("back_reading")) {
			content.put("back_reading", "未知");
		}
		if (!content.containsKey("sight_h")) {
			content.put("sight_h", "未知");
		}
		if (!content.containsKey("design_fore_reading")) {
			content.put("design_fore_reading", "未知");
		}
		if (!content.containsKey("fore_reading")) {
			content.put("fore_reading", "未知");
		}
		if (!content.containsKey("measured_h")) {
			content.put("measured_h", "未知");
		}
		if (!content.containsKey("up_down_move")) {
			content.put("up_down_move", "未知");
		}

		if (!content.containsKey("date")) {
			// When no date is given, the current time formatted by DateUtil is stored.
			content.put("date", DateUtil.formatDateTime(new java.util.Date()));
		}

		// insert returns -1 on failure, which is turned into SQLException. The "roadname"
		// null-column hack never applies, because roadname is always set above.
		if (database.insert("level_record_table", "roadname", content) <= 0) {
			throw new SQLException("Failed to insert row into ");
		}

	}
}

/*
 * Gives insert, update, query and delete access to the point table through one writable handle
 * from PointDbHelper. The database is either at the default path or at a file name given by the
 * caller. insertRow fills defaults for missing columns before inserting, and close() ends use of
 * the handle.
 */
package cn.fenralio.surveyor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.fenralio.surveyor.adapter.DateUtil;

public class PointDao {

	private PointDbHelper dbHelper;

	private SQLiteDatabase database;

	public PointDao(Context context) {
		dbHelper = new PointDbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * name goes straight to SQLiteOpenHelper: a bare name lands in the app's database folder, and
	 * an absolute path is used as given.
	 */
	public PointDao(Context context, String name) {
		dbHelper = new PointDbHelper(context, name);
		database = dbHelper.getWritableDatabase();
	}

	public int updateRows(ContentValues contentvalues, String s, String[] args) {
		// Returns the count of updated rows; s is the WHERE clause, with its ? placeholders filled
		// from args.
		return database.update("point", contentvalues, s, args);
	}

	public int deleteRows(String whereClause, String[] strings) {
		return database.delete("point", whereClause, strings);
	}

	public Cursor queryRows(String[] columns, String selection,
			String[] selectArgs, String orderBy) {
		return database.query("point", columns, selection, selectArgs, null,
				null, orderBy);
	}

	public void close() {
		database.close();
	}

	public void insertRow(ContentValues contentValues) {
		ContentValues content = (contentValues == null) ? new ContentValues()
				: new ContentValues(contentValues);
		if (!content.containsKey("category")) {
			// Defaults are category 1, name 未命名 ("unnamed"), empty code and remarks, coordinates
			// of 0, and the current time as the date.
			content.put("category", 1);
		}
		if (!content.containsKey("name")) {
			content.put("name", "未命名");
		}
		if (!content.containsKey("code")) {
			content.put("code", "");
		}
		if (!content.containsKey("x")) {
			content.put("x", 0);
		}
		if (!content.containsKey("y")) {
			content.put("y", 0);
		}
		if (!content.containsKey("z")) {
			content.put("z", 0);
		}
		if (!content.containsKey("remarks")) {
			content.put("remarks", "");
		}
		if (!content.containsKey("date")) {
			content.put("date", DateUtil.formatDateTime(new java.util.Date()));
		}

		// remarks is always set, so the null-column hack never applies; a -1 result raises
		// SQLException.
		if (database.insert("point", "remarks", content) <= 0) {
			throw new SQLException("Failed to insert row into ");
		}

	}
}

/*
 * Inserts, queries and deletes rows in side_record_table, using one writable database that
 * SideRecordOpenHelper opens in the constructor and that every method shares until close.
 * insertRecord copies the caller's values, gives each absent column the same placeholder text,
 * stamps the current date-time, and turns a failed insert into an SQLException.
 */
package cn.fenralio.surveyor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.fenralio.surveyor.adapter.DateUtil;

import java.util.Date;

public class SideRecordDao {

    private SideRecordOpenHelper helper = null;
    private SQLiteDatabase database = null;

    public SideRecordDao(Context context) {
        helper = new SideRecordOpenHelper(context);
        // Opening here may create or upgrade the database file, and it also sets
        // SideRecordOpenHelper.dbPath.
        database = helper.getWritableDatabase();
    }

    /**
     * Returns the number of rows removed; a null selection removes them all.
     */
    public int deleteRows(String selection, String[] selectionArgs) {
        return database.delete("side_record_table",
                                selection, selectionArgs);
    }

    public Cursor queryRows(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // The caller must close the returned Cursor; null arguments select all columns and rows in
        // default order.
        return database.query("side_record_table",
                columns, selection, selectionArgs, null, null, orderBy);
    }

    public void close() {
        database.close();
    }

    public void insertRecord(ContentValues initialValues) {

        ContentValues values;
        if (initialValues != null) {
            // Copying keeps the defaults out of the caller's object; null input still inserts a
            // row of placeholders.
            values = new ContentValues(initialValues);
        }
        else {
            values = new ContentValues();
        }

        // nearby_k is the only table column given no default here, so it stays NULL unless the
        // caller supplies it.
        if (!values.containsKey("roadname"))
            values.put("roadname", "未知");
        if (!values.containsKey("sidename"))
            values.put("sidename", "未知");
        if (!values.containsKey("sidetype"))
            values.put("sidetype", "未知");
        if (!values.containsKey("reference"))
            values.put("reference", "未知");
        if (!values.containsKey("measured_x"))
            values.put("measured_x", "未知");
        if (!values.containsKey("measured_y"))
            values.put("measured_y", "未知");
        if (!values.containsKey("measured_z"))
            values.put("measured_z", "未知");
        if (!values.containsKey("k"))
            values.put("k", "未知");
        if (!values.containsKey("d"))
            values.put("d", "未知");
        if (!values.containsKey("h"))
            values.put("h", "未知");
        if (!values.containsKey("left_right_move"))
            values.put("left_right_move", "未知");
        if (!values.containsKey("up_down_move"))
            values.put("up_down_move", "未知");
        if (!values.containsKey("date")) {
            values.put("date", DateUtil.formatDateTime(new Date()));
        }

        // Values always contain roadname by now, so the null-column hack never takes effect.
        long rowId = database.insert("side_record_table", "roadname", values);
        // insert reports failure as -1, and that result is turned into an exception.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into ");
        }
    }
}

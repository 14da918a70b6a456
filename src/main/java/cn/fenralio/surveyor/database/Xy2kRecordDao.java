/*
 * Inserts, queries and deletes rows in xy2k_record_table through one writable database, which
 * Xy2kOpenHelper opens in the constructor and which stays open until close. insertRecord fills
 * each absent column with the same placeholder text, adds the current date-time, and raises an
 * SQLException if the insert fails.
 */
package cn.fenralio.surveyor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.fenralio.surveyor.adapter.DateUtil;

import java.util.Date;

public class Xy2kRecordDao {

    private Xy2kOpenHelper helper = null;
    private SQLiteDatabase database = null;

    public Xy2kRecordDao(Context context) {
        helper = new Xy2kOpenHelper(context);
        // This call may create or upgrade the database file, and it also updates
        // Xy2kOpenHelper.dbPath.
        database = helper.getWritableDatabase();
    }

    /**
     * Returns the number of deleted rows; a null selection empties the table.
     */
    public int deleteRows(String selection, String[] selectionArgs) {
        return database.delete("xy2k_record_table",
                                selection, selectionArgs);
    }

    /**
     * The caller must close the returned Cursor; null arguments mean all columns, every row and
     * the default order.
     */
    public Cursor queryRows(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return database.query("xy2k_record_table",
                columns, selection, selectionArgs, null, null, orderBy);
    }

    public void close() {
        database.close();
    }

    public void insertRecord(ContentValues initialValues) {

        ContentValues values;
        if (initialValues != null) {
            // The copy keeps the caller's ContentValues unchanged; null input yields a row holding
            // only placeholders and the date.
            values = new ContentValues(initialValues);
        }
        else {
            values = new ContentValues();
        }

        // nearby_k gets no default, so it stays NULL unless supplied; keys present with a null
        // value also stay null.
        if (!values.containsKey("roadname"))
            values.put("roadname", "未知");
        if (!values.containsKey("k"))
            values.put("k", "未知");
        if (!values.containsKey("d"))
            values.put("d", "未知");
        if (!values.containsKey("plate"))
            values.put("plate", "未知");
        if (!values.containsKey("thinkness"))
            values.put("thinkness", "未知");
        if (!values.containsKey("bottom_h"))
            values.put("bottom_h", "未知");
        if (!values.containsKey("h"))
            values.put("h", "未知");
        if (!values.containsKey("measured_x"))
            values.put("measured_x", "未知");
        if (!values.containsKey("measured_y"))
            values.put("measured_y", "未知");
        if (!values.containsKey("measured_z"))
            values.put("measured_z", "未知");
        if (!values.containsKey("up_down_move"))
            values.put("up_down_move", "未知");
        if (!values.containsKey("date")) {
            values.put("date", DateUtil.formatDateTime(new Date()));
        }

        // roadname is always present here, so the null-column hack is never used.
        long rowId = database.insert("xy2k_record_table", "roadname", values);
        // insert returns -1 rather than throwing, so that result is turned into an exception.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into ");
        }
    }
}

/*
 * Inserts, queries and deletes rows in settingout_record_table, using a database opened through
 * SettingOutDbHelper. The constructor opens one writable database that every method shares, so
 * close must come last and the object must not be used after it. insertRecord fills each missing
 * column with the same placeholder text and stamps the current date-time before inserting.
 */
package cn.fenralio.surveyor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.fenralio.surveyor.adapter.DateUtil;

import java.util.Date;

public class SettingOutRecordDao {

    private SettingOutDbHelper dbHelper = null;
    private SQLiteDatabase database = null;

    public SettingOutRecordDao(Context context) {
        dbHelper = new SettingOutDbHelper(context);
        // getWritableDatabase may create or upgrade the database on its first call, so
        // constructing this object does that work up front.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the number of rows removed; a null selection deletes every row.
     */
    public int deleteRows(String selection, String[] selectionArgs) {
        return database.delete("settingout_record_table", selection, selectionArgs);
    }

    /**
     * The caller owns the returned Cursor and must close it; null arguments mean all columns, no
     * filter and the default order.
     */
    public Cursor queryRows(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return database.query("settingout_record_table",
                columns, selection, selectionArgs, null, null, orderBy);
    }

    public void close() {
        database.close();
    }

    public void insertRecord(ContentValues initialValues) {

        ContentValues values;
        if (initialValues != null) {
            // Copies the caller's values so the defaults added below never change them; null input
            // becomes an empty set, which still inserts a row made entirely of placeholders.
            values = new ContentValues(initialValues);
        }
        else {
            values = new ContentValues();
        }

        // Only absent keys get the placeholder; a key that is present with a null value stays
        // null.
        if (!values.containsKey("roadname"))
            values.put("roadname", "未知");
        if (!values.containsKey("k"))
            values.put("k", "未知");
        if (!values.containsKey("d"))
            values.put("d", "未知");
        if (!values.containsKey("increment"))
            values.put("increment", "未知");
        if (!values.containsKey("thinkness"))
            values.put("thinkness", "未知");
        if (!values.containsKey("jiajiao"))
            values.put("jiajiao", "未知");
        if (!values.containsKey("target_x"))
            values.put("target_x", "未知");
        if (!values.containsKey("target_y"))
            values.put("target_y", "未知");
        if (!values.containsKey("target_z"))
            values.put("target_z", "未知");
        if (!values.containsKey("h"))
            values.put("h", "未知");
        if (!values.containsKey("qiexianjiao"))
            values.put("qiexianjiao", "未知");
        if (!values.containsKey("dir_angle"))
            values.put("dir_angle", "未知");
        if (!values.containsKey("distance"))
            values.put("distance", "未知");
        if (!values.containsKey("measured_x"))
            values.put("measured_x", "未知");
        if (!values.containsKey("measured_y"))
            values.put("measured_y", "未知");
        if (!values.containsKey("measured_z"))
            values.put("measured_z", "未知");
        if (!values.containsKey("left_right_move"))
            values.put("left_right_move", "未知");
        if (!values.containsKey("fore_back_move"))
            values.put("fore_back_move", "未知");
        if (!values.containsKey("k_move"))
            values.put("k_move", "未知");
        if (!values.containsKey("d_move"))
            values.put("d_move", "未知");
        if (!values.containsKey("up_down_move"))
            values.put("up_down_move", "未知");
        if (!values.containsKey("date")) {
            // The date defaults to now, formatted as text by DateUtil.
            values.put("date", DateUtil.formatDateTime(new Date()));
        }

        // roadname is passed as the null-column hack for an empty insert, but by this point values
        // always holds roadname.
        long rowId = database.insert("settingout_record_table", "roadname", values);
        // SQLiteDatabase.insert returns -1 instead of throwing on failure, so failure is turned
        // into an SQLException here.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into ");
        }
    }
}

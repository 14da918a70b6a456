/*
 * Opens a point database at version 1. Its point table stores a category, name, code, x/y/z
 * coordinates as DOUBLE, remarks and a date.
 */
package cn.fenralio.surveyor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;

public class PointDbHelper extends SQLiteOpenHelper {

	public static String databasePath = "point.db";



	/**
	 * Uses the given file name and leaves the static databasePath unchanged.
	 */
	public PointDbHelper(Context context, String dbFileName) {
		super(context, dbFileName, (SQLiteDatabase.CursorFactory) null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {

		database.execSQL("CREATE TABLE point("
				+ "_id INTEGER PRIMARY KEY,"
				+ "category INTEGER,"
				+ "name VARCHAR(20),"
				+ "code VARCHAR(20)," + "x DOUBLE," + "y DOUBLE," + "z DOUBLE,"
				+ "remarks VARCHAR," + "date DATETIME" + ");");
		// Logs the same CREATE statement that was executed above.
		Log.i("CREATE TABLE","CREATE TABLE point("
				+ "_id INTEGER PRIMARY KEY,"
				+ "category INTEGER,"
				+ "name VARCHAR(20),"
				+ "code VARCHAR(20)," + "x DOUBLE," + "y DOUBLE," + "z DOUBLE,"
				+ "remarks VARCHAR," + "date DATETIME" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards all points and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS point");
		onCreate(db);
	}

	public PointDbHelper(Context context) {
		// Stores the chosen path in databasePath: projectDir/Database/point.db when external
		// storage is mounted, otherwise point.db in the app's database folder.
		super(context, databasePath = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) ? MainActivity.projectDir + "/Database"
				+ "/point.db" : "point.db", (SQLiteDatabase.CursorFactory) null, 1);
	}

}

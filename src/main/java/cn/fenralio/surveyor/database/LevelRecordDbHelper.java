/*
 * Opens the level record SQLite database at version 2, creating level_record_table with an integer
 * key, text columns for the survey values and a date.
 */
package cn.fenralio.surveyor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.fenralio.surveyor.activity.MainActivity;

public class LevelRecordDbHelper extends SQLiteOpenHelper {

	public static String databasePath = "level_record.db";

	public LevelRecordDbHelper(Context context) {
		// The path is chosen at construction and also stored in the static databasePath. With
		// external storage mounted it is projectDir/Database/level_record.db; otherwise it is the
		// bare name, which SQLiteOpenHelper places in the app's private database folder.
		super(context, databasePath = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) ? MainActivity.projectDir + "/Database"
				+ "/level_record.db" : "level_record.db", (SQLiteDatabase.CursorFactory) null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE level_record_table("
				+ "_id INTEGER PRIMARY KEY,"
				+ "roadname VARCHAR(40),"
				+ "k VARCHAR(20)," + "d VARCHAR(20),"
				+ "increment VARCHAR(20)," + "thinkness VARCHAR(20)," + "songpuxishu VARCHAR(20)," + "know_point_name VARCHAR(20)," + "bottom_h VARCHAR(20)," + "back_name VARCHAR(20),"+ "back_h VARCHAR(20),"+ "back_reading VARCHAR(20),"+ "sight_h VARCHAR(20),"+ "design_fore_reading VARCHAR(20),"+ "fore_reading VARCHAR(20),"+ "measured_h VARCHAR(20),"+ "up_down_move VARCHAR(20),"
				+ "date DATETIME"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS level_record_table");
		onCreate(db);
	}

}

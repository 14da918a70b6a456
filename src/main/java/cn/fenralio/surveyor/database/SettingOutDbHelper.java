/*
 * Opens the setting-out record database at version 1. Its settingout_record_table holds the road
 * name, k and d values, target and measured coordinates, angles, distance, the move columns and a
 * date. Apart from _id and date, every column is VARCHAR text, so numbers are stored as strings.
 */
package cn.fenralio.surveyor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.fenralio.surveyor.activity.MainActivity;

public class SettingOutDbHelper extends SQLiteOpenHelper {

	public static String databasePath = "settingout_record.db";

	public SettingOutDbHelper(Context context) {
		// The path is also stored in the static databasePath:
		// projectDir/Database/settingout_record.db when external storage is mounted, otherwise
		// settingout_record.db in the app's private database folder.
		super(context, databasePath = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) ? MainActivity.projectDir + "/Database"
				+ "/settingout_record.db" : "settingout_record.db", (SQLiteDatabase.CursorFactory) null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE settingout_record_table("
				+ "_id INTEGER PRIMARY KEY,"
				+ "roadname VARCHAR(40),"
				+ "k VARCHAR(20)," + "d VARCHAR(20)," + "increment VARCHAR(20)," + "thinkness VARCHAR(20)," + "jiajiao VARCHAR(20)," + "target_x VARCHAR(20)," + "target_y VARCHAR(20)," + "target_z VARCHAR(20)," + "h VARCHAR(20)," + "qiexianjiao VARCHAR(20)," + "dir_angle VARCHAR(20)," + "distance VARCHAR(20)," + "measured_x VARCHAR(20)," + "measured_y VARCHAR(20)," + "measured_z VARCHAR(20)," + "left_right_move VARCHAR(20)," + "fore_back_move VARCHAR(20)," + "k_move VARCHAR(20)," + "d_move VARCHAR(20)," + "up_down_move VARCHAR(20)," + "date DATETIME"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and every stored record before recreating it.
		db.execSQL("DROP TABLE IF EXISTS settingout_record_table");
		onCreate(db);
	}

}

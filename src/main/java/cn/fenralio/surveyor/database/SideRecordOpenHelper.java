/*
 * Creates and versions the SQLite file that holds side_record_table. The constructor chooses the
 * file, MainActivity.projectDir plus /Database/side_record.db when external storage is mounted and
 * otherwise a bare name in the app's own database folder, and stores that choice in the static
 * dbPath.
 */
package cn.fenralio.surveyor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.fenralio.surveyor.activity.MainActivity;

public class SideRecordOpenHelper extends SQLiteOpenHelper{
    public static String dbPath = "side_record.db";

    public SideRecordOpenHelper(Context context){
        // dbPath is reassigned on every construction, so it reflects the most recently built
        // helper.
        super(context, (dbPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                    MainActivity.projectDir + "/Database" + "/side_record.db" : "side_record.db")),
                null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column except date is VARCHAR, so numbers are stored as text and the DAO's
        // placeholder text fits the same columns.
        db.execSQL("CREATE TABLE side_record_table(_id INTEGER PRIMARY KEY," +
                "roadname VARCHAR(40)," +
                "sidename VARCHAR(40)," +
                "sidetype VARCHAR(20)," +
                "reference VARCHAR(20)," +
                "measured_x VARCHAR(20)," +
                "measured_y VARCHAR(20)," +
                "measured_z VARCHAR(20)," +
                "nearby_k VARCHAR(20)," +
                "k VARCHAR(20)," +
                "d VARCHAR(20)," +
                "h VARCHAR(20)," +
                "left_right_move VARCHAR(20)," +
                "up_down_move VARCHAR(20)," +
                "date DATETIME);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away all stored rows by dropping the table and recreating it.
        db.execSQL("DROP TABLE IF EXISTS side_record_table");
        onCreate(db);
    }
}

/*
 * Creates and versions the SQLite file that holds xy2k_record_table. The constructor places it
 * under MainActivity.projectDir/Database when external storage is mounted, or by bare name in the
 * app's database folder otherwise, and records the chosen path in the static dbPath.
 */
package cn.fenralio.surveyor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.fenralio.surveyor.activity.MainActivity;

public class Xy2kOpenHelper extends SQLiteOpenHelper{
    public static String dbPath = "xy2k_record.db";

    public Xy2kOpenHelper(Context context){
        // Each construction overwrites dbPath, so the field holds the path of the latest helper.
        super(context, (dbPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                                    MainActivity.projectDir + "/Database" + "/xy2k_record.db" : "xy2k_record.db")),
                null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every value column except date is text, so measured numbers and the DAO's placeholder
        // text share the same columns.
        db.execSQL("CREATE TABLE xy2k_record_table(_id INTEGER PRIMARY KEY," +
                "roadname VARCHAR(40)," +
                "measured_x VARCHAR(20)," +
                "measured_y VARCHAR(20)," +
                "measured_z VARCHAR(20)," +
                "nearby_k VARCHAR(20)," +
                "k VARCHAR(20)," +
                "d VARCHAR(20)," +
                "plate VARCHAR(20)," +
                "h VARCHAR(20)," +
                "thinkness VARCHAR(20)," +
                "bottom_h VARCHAR(20)," +
                "up_down_move VARCHAR(20)," +
                "date DATETIME);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade deletes every stored record by dropping and recreating the table.
        db.execSQL("DROP TABLE IF EXISTS xy2k_record_table");
        onCreate(db);
    }
}

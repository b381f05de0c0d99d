package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.fenbevex.android.storage.DaoMaster;

/**
 * Opens a per-user database. Unlike DaoMaster.DevOpenHelper it keeps the stored data on upgrade:
 * only the tables an older schema lacks are created.
 */
public class DatabaseUpgrader extends DaoMaster.OpenHelper {

    public DatabaseUpgrader(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating missing tables");
        DaoMaster.createAllTables(db, true);
    }
}

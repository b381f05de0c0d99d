package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenbevex.android.storage.HistoryDao;

/**
 * Counts the days of stored history whose walks add up to more than a number of steps.
 */
public class HistoryStepCounter {

    public static long countGroupsAbove(SQLiteDatabase db, long steps) {
        String date = HistoryDao.Properties.sessionDateProperty.columnName;
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM (SELECT " + date + " FROM " + HistoryDao.TABLENAME
                + " WHERE " + date + " IS NOT NULL GROUP BY " + date + " HAVING SUM("
                + HistoryDao.Properties.stepsProperty.columnName + ") > CAST(? AS INTEGER))", new String[]{String.valueOf(steps)});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}

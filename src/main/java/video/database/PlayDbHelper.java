/*
 * Creates the single play table that PlayRecordStore reads and writes, in a database named play at
 * schema version 2.
 */
package video.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayDbHelper extends SQLiteOpenHelper {

	public PlayDbHelper(Context ctx) {
		super(ctx, "play", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column st defaults to 0 and is the counter that PlayRecordStore increments and prunes
		// on.
		db
				.execSQL("CREATE TABLE play (_id INTEGER primary key, vi INTEGER, ts TEXT, u TEXT DEFAULT 0,"
						+ "n TEXT DEFAULT 1, ppts TEXT DEFAULT 0, prd INTEGER DEFAULT 0, bvr TEXT DEFAULT 0, bvts TEXT DEFAULT 0, qpts TEXT DEFAULT 0, fpts TEXT DEFAULT 0, "
						+ " hlts TEXT DEFAULT 0, hlf INTEGER DEFAULT 0, cbhlf INTEGER DEFAULT 0,cvhlf INTEGER DEFAULT 0,"
						+ "rf INTEGER DEFAULT 0, dsts TEXT DEFAULT 0, dsf INTEGER DEFAULT 0, lt INTEGER DEFAULT 2,st INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table and recreates it, so stored records are lost rather than
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS play");
		onCreate(db);
	}

}

/*
 * Persists VideoStat playback records in the play table, reads them back and prunes them.
 * getInstance returns one shared store. Each public method opens the database from the helper,
 * keeps the handle in the database field, does its work and closes it. The st column works as a
 * step count. applyChanges deletes a record whose map value is 1 and increments st otherwise.
 * listRecords first deletes rows whose st exceeds the given count.
 */
package video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pc.android.video.bean.VideoStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlayRecordStore {
	private PlayDbHelper helper;

	/**
	 * Holds the handle most recently opened by a public method; each of those methods closes it
	 * before returning.
	 */
	protected SQLiteDatabase database;

	private static PlayRecordStore instance;

	private PlayRecordStore(Context ctx) {
		if (helper == null)
			helper = new PlayDbHelper(ctx);
	}

	/**
	 * The first ctx passed builds the helper; later calls return the same store and ignore their
	 * ctx.
	 */
	public static synchronized PlayRecordStore getInstance(Context ctx) {
		if (instance == null) {
			synchronized (PlayDbHelper.class) {
				if (instance == null) {
					instance = new PlayRecordStore(ctx);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Removes every row whose st is greater than count, with count concatenated into the SQL. For
	 * example, count 3 keeps rows with st 0 through 3.
	 */
	private void deleteRecordsAfter(int count){
		database = helper.getWritableDatabase();
		String sql = "delete from play "
			   +" where st>"+count;
		database.execSQL(sql);
		database.close();
	}

	/**
	 * Pruning runs first, so the list holds only rows with st at most count, in the order the
	 * query returns them. An empty table gives an empty list.
	 */
	public List<VideoStat> listRecords(int count) {
		deleteRecordsAfter(count);
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("play", null, null, null, null, null,
				null);
		List<VideoStat> records = new ArrayList<VideoStat>();
		while (cursor.moveToNext()) {
			records.add(cursorToRecord(cursor));
		}
		cursor.close();
		database.close();

		return records;
	}
	
	/**
	 * Works on a database the caller opened and leaves it open; applyChanges closes it after its
	 * loop.
	 */
	private void deleteRecord(SQLiteDatabase db, long ts) {
		String sql = "delete from play "
						+ " where ts="
						+ ts;
		db.execSQL(sql);
	}
	
	/**
	 * Also uses the caller's open database; each call raises st by one for every row with that ts.
	 */
	public void increaseStepCount(SQLiteDatabase db,long ts){
		String sql = "update play set st=st+1 where ts="
				+ts;
		db.execSQL(sql);
	}

	/**
	 * Inserts a new row on every call, even when a row with the same ts exists. st is not written,
	 * so it starts at the column default 0.
	 */
	public void saveRecord(VideoStat stat) {
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("vi", stat.getVi());
		values.put("u", stat.getU());
		values.put("n", stat.getN());
		values.put("ts", stat.getTs());
		values.put("ppts", stat.getPpts());
		values.put("prd", stat.getPrd());
		values.put("bvr", stat.getBvr());
		values.put("bvts", stat.getBvts());
		values.put("qpts", stat.getQpts());
		values.put("fpts", stat.getFpts());
		values.put("hlts", stat.getHlts());
		values.put("hlf", stat.getHlf());
		values.put("cbhlf", stat.getCbhlf());
		values.put("cvhlf", stat.getCvhlf());
		values.put("rf", stat.getRf());
		values.put("dsts", stat.getDsts());
		values.put("dsf", stat.getDsf());
		values.put("lt", stat.getLt());
		database.insert("play", null, values);
		database.close();
	}
	
	/**
	 * Reads every column by name except _id and st, so a record read back carries no step count.
	 */
	private VideoStat cursorToRecord(Cursor cursor) {
		VideoStat stat = new VideoStat();
		stat.setVi(cursor.getInt(cursor.getColumnIndex("vi")));
		stat.setU(cursor.getString(cursor.getColumnIndex("u")));
		stat.setN(cursor.getInt(cursor.getColumnIndex("n")));
		stat.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
		stat.setPpts(cursor.getInt(cursor.getColumnIndex("ppts")));
		stat.setPrd(cursor.getInt(cursor.getColumnIndex("prd")));
		stat.setBvr(cursor.getInt(cursor.getColumnIndex("bvr")));
		stat.setBvts(cursor.getLong(cursor.getColumnIndex("bvts")));
		stat.setQpts(cursor.getLong(cursor.getColumnIndex("qpts")));
		stat.setFpts(cursor.getLong(cursor.getColumnIndex("fpts")));
		stat.setHlts(cursor.getLong(cursor.getColumnIndex("hlts")));
		stat.setHlf(cursor.getInt(cursor.getColumnIndex("hlf")));
		stat.setCbhlf(cursor.getInt(cursor.getColumnIndex("cbhlf")));
		stat.setCvhlf(cursor.getInt(cursor.getColumnIndex("cvhlf")));
		stat.setRf(cursor.getInt(cursor.getColumnIndex("rf")));
		stat.setDsts(cursor.getLong(cursor.getColumnIndex("dsts")));
		stat.setDsf(cursor.getInt(cursor.getColumnIndex("dsf")));
		stat.setLt(cursor.getInt(cursor.getColumnIndex("lt")));
		return stat;
	}
	
	/**
	 * Each key is a record's ts, and its value picks the action: 1 deletes the row, any other
	 * value increments st. For example, {1000→1, 2000→0} deletes ts 1000 and raises st for ts
	 * 2000. One database is opened for the whole map and closed after the loop.
	 */
	public void applyChanges(Map<Long,Integer> changes) {
		database = helper.getWritableDatabase();
		for(Map.Entry<Long,Integer> item:changes.entrySet()){
			long ts = item.getKey();
			int st = item.getValue();
			if(st==1){
				deleteRecord(database, ts);
			}else{
				increaseStepCount(database, ts);
			}
		}
		database.close();
	}
	
}

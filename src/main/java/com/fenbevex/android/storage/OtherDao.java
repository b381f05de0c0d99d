/*
 * Maps UserStatus objects to rows of the OTHER table through greenDAO's AbstractDao. bindValues
 * writes an entity into a reused insert or update statement, and the readEntity methods turn a
 * cursor row back into a UserStatus. Seven Date fields are stored as INTEGER milliseconds from
 * Date.getTime(), four Boolean flags as INTEGER 1 or 0, and three Strings as TEXT, with null kept
 * as SQL NULL throughout. The property ordinal, column position in createTable, cursor offset and
 * bind index minus one all name the same column. An insert without an id gets its key from SQLite,
 * and updateKeyAfterInsert writes that key back.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table OTHER.
*/
public class OtherDao extends AbstractDao<UserStatus, Long> {

    /**
     * createTable and dropTable repeat this name as quoted literals.
     */
    public static final String TABLENAME = "OTHER";

    /**
     * Properties of entity UserStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Each other ordinal is the cursor column after offset, and ordinal
         * plus one is the bind index, so DeviceInfos at 14 binds at 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Date-typed properties live in INTEGER columns as millisecond counts, not as formatted
         * text.
         */
        public final static Property DailyGiftCollected = new Property(1, Date.class, "dailyGiftCollected", false, "DAILY_GIFT_COLLECTED");
        public final static Property DateForAddonLocalPush = new Property(2, Date.class, "dateForAddonLocalPush", false, "DATE_FOR_ADDON_LOCAL_PUSH");
        public final static Property DateForPowerupLocalPush = new Property(3, Date.class, "dateForPowerupLocalPush", false, "DATE_FOR_POWERUP_LOCAL_PUSH");
        public final static Property DateForWorldLocalPush = new Property(4, Date.class, "dateForWorldLocalPush", false, "DATE_FOR_WORLD_LOCAL_PUSH");
        public final static Property FirstDate = new Property(5, Date.class, "firstDate", false, "FIRST_DATE");
        public final static Property MoviePlayed = new Property(6, Boolean.class, "moviePlayed", false, "MOVIE_PLAYED");
        public final static Property RatedVersion = new Property(7, String.class, "ratedVersion", false, "RATED_VERSION");
        public final static Property TwitterFollowed = new Property(8, Boolean.class, "twitterFollowed", false, "TWITTER_FOLLOWED");
        public final static Property InstagramFollowed = new Property(9, Boolean.class, "instagramFollowed", false, "INSTAGRAM_FOLLOWED");
        public final static Property SinaWeiboFollowed = new Property(10, Boolean.class, "sinaWeiboFollowed", false, "SINA_WEIBO_FOLLOWED");
        /**
         * TotalExpGained is a String in a TEXT column, so it is stored and read back as text
         * rather than as a number.
         */
        public final static Property TotalExpGained = new Property(11, String.class, "totalExpGained", false, "TOTAL_EXP_GAINED");
        /**
         * The entity accessors for this property are getLastFullUpdateDate and
         * setLastFullUpdateDate, without the UTC suffix the property and column carry.
         */
        public final static Property LastFullUpdateDateUTC = new Property(12, Date.class, "lastFullUpdateDateUTC", false, "LAST_FULL_UPDATE_DATE_UTC");
        public final static Property LastSyncedHistoryDate = new Property(13, Date.class, "lastSyncedHistoryDate", false, "LAST_SYNCED_HISTORY_DATE");
        public final static Property DeviceInfos = new Property(14, String.class, "deviceInfos", false, "DEVICE_INFOS");
    };


    public OtherDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The first constructor needs only a DaoConfig; this one also links the DAO to a DaoSession.
     */
    public OtherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true. Without it, creating an OTHER
        // table that already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint. As INTEGER PRIMARY KEY it is SQLite's row id, and every other
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "'OTHER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DAILY_GIFT_COLLECTED' INTEGER," + // 1: dailyGiftCollected
                "'DATE_FOR_ADDON_LOCAL_PUSH' INTEGER," + // 2: dateForAddonLocalPush
                "'DATE_FOR_POWERUP_LOCAL_PUSH' INTEGER," + // 3: dateForPowerupLocalPush
                "'DATE_FOR_WORLD_LOCAL_PUSH' INTEGER," + // 4: dateForWorldLocalPush
                "'FIRST_DATE' INTEGER," + // 5: firstDate
                "'MOVIE_PLAYED' INTEGER," + // 6: moviePlayed
                "'RATED_VERSION' TEXT," + // 7: ratedVersion
                "'TWITTER_FOLLOWED' INTEGER," + // 8: twitterFollowed
                "'INSTAGRAM_FOLLOWED' INTEGER," + // 9: instagramFollowed
                "'SINA_WEIBO_FOLLOWED' INTEGER," + // 10: sinaWeiboFollowed
                "'TOTAL_EXP_GAINED' TEXT," + // 11: totalExpGained
                "'LAST_FULL_UPDATE_DATE_UTC' INTEGER," + // 12: lastFullUpdateDateUTC
                "'LAST_SYNCED_HISTORY_DATE' INTEGER," + // 13: lastSyncedHistoryDate
                "'DEVICE_INFOS' TEXT);"); // 14: deviceInfos
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL fails when OTHER is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OTHER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserStatus entity) {
        // The statement is reused and unbound parameters are NULL. Clearing first keeps a null
        // field from carrying the previous entity's binding.
        stmt.clearBindings();
    	
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound so SQLite assigns one on insert.
            stmt.bindLong(1, id);
        }
 
        Date dailyGiftCollected = entity.getDailyGiftCollected();
        if (dailyGiftCollected != null) {
            // Only the millisecond instant is kept. For example, a Date whose getTime() is 1500
            // binds 1500, and readEntity rebuilds it as new Date(1500).
            stmt.bindLong(2, dailyGiftCollected.getTime());
        }
 
        Date dateForAddonLocalPush = entity.getDateForAddonLocalPush();
        if (dateForAddonLocalPush != null) {
            stmt.bindLong(3, dateForAddonLocalPush.getTime());
        }
 
        Date dateForPowerupLocalPush = entity.getDateForPowerupLocalPush();
        if (dateForPowerupLocalPush != null) {
            stmt.bindLong(4, dateForPowerupLocalPush.getTime());
        }
 
        Date dateForWorldLocalPush = entity.getDateForWorldLocalPush();
        if (dateForWorldLocalPush != null) {
            stmt.bindLong(5, dateForWorldLocalPush.getTime());
        }
 
        Date firstDate = entity.getFirstDate();
        if (firstDate != null) {
            stmt.bindLong(6, firstDate.getTime());
        }
 
        Boolean moviePlayed = entity.getMoviePlayed();
        if (moviePlayed != null) {
            // true binds 1 and false binds 0. Reading treats any nonzero value as true.
            stmt.bindLong(7, moviePlayed ? 1l: 0l);
        }
 
        String ratedVersion = entity.getRatedVersion();
        if (ratedVersion != null) {
            // Strings bind unchanged as TEXT. A null string leaves the parameter NULL, while an
            // empty string is stored as text.
            stmt.bindString(8, ratedVersion);
        }
 
        Boolean twitterFollowed = entity.getTwitterFollowed();
        if (twitterFollowed != null) {
            stmt.bindLong(9, twitterFollowed ? 1l: 0l);
        }
 
        Boolean instagramFollowed = entity.getInstagramFollowed();
        if (instagramFollowed != null) {
            stmt.bindLong(10, instagramFollowed ? 1l: 0l);
        }
 
        Boolean sinaWeiboFollowed = entity.getSinaWeiboFollowed();
        if (sinaWeiboFollowed != null) {
            stmt.bindLong(11, sinaWeiboFollowed ? 1l: 0l);
        }
 
        String totalExpGained = entity.getTotalExpGained();
        if (totalExpGained != null) {
            stmt.bindString(12, totalExpGained);
        }
 
        // The getter without the UTC suffix fills parameter 13, the LAST_FULL_UPDATE_DATE_UTC
        // column.
        Date lastFullUpdateDateUTC = entity.getLastFullUpdateDate();
        if (lastFullUpdateDateUTC != null) {
            stmt.bindLong(13, lastFullUpdateDateUTC.getTime());
        }
 
        Date lastSyncedHistoryDate = entity.getLastSyncedHistoryDate();
        if (lastSyncedHistoryDate != null) {
            stmt.bindLong(14, lastSyncedHistoryDate.getTime());
        }
 
        String deviceInfos = entity.getDeviceInfos();
        if (deviceInfos != null) {
            // Parameter 15 is the last one and matches ordinal 14.
            stmt.bindString(15, deviceInfos);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0. offset is nonzero when this table's columns follow another
        // table's in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public UserStatus readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 14. SQL NULL becomes null, INTEGER dates become
        // new Date(millis) and INTEGER flags become getShort != 0.
        UserStatus entity = new UserStatus(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // dailyGiftCollected
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // dateForAddonLocalPush
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateForPowerupLocalPush
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // dateForWorldLocalPush
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // firstDate
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // moviePlayed
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ratedVersion
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // twitterFollowed
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // instagramFollowed
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // sinaWeiboFollowed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // totalExpGained
            cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // lastFullUpdateDateUTC
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // lastSyncedHistoryDate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // deviceInfos
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, UserStatus entity, int offset) {
        // Overwrites every field of an existing instance, id included, in the same order as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDailyGiftCollected(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setDateForAddonLocalPush(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDateForPowerupLocalPush(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDateForWorldLocalPush(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setFirstDate(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setMoviePlayed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRatedVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTwitterFollowed(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setInstagramFollowed(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setSinaWeiboFollowed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setTotalExpGained(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Column 12 goes into the setter without the UTC suffix, mirroring bindValues.
        entity.setLastFullUpdateDate(cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)));
        entity.setLastSyncedHistoryDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setDeviceInfos(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserStatus entity, long rowId) {
        // Stores the SQLite row id in the entity so later updates and deletes can find the row
        // through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserStatus entity) {
        // A null entity gives a null key rather than an exception, and a never-inserted entity
        // also returns null from getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao write the key and fields back into existing UserStatus instances.
        return true;
    }
    
}

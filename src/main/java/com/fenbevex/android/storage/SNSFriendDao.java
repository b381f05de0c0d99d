/*
 * Maps Friend objects to rows of the SNSFRIEND table through greenDAO's AbstractDao, writing them
 * with bindValues and reading them back with the readEntity methods. The id is accessed through
 * getKey and setKey on Friend. userId is the only value column declared NOT NULL, and it is bound
 * and read without a null check. The other strings, the lastTimeWalked Date (as milliseconds), the
 * timesWalked Integer and the timestamp Long map null to SQL NULL. Property ordinals, column
 * order, cursor offsets and 1-based bind indexes follow one sequence, and an insert without an id
 * gets its key from SQLite through updateKeyAfterInsert.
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
 * DAO for table SNSFRIEND.
*/
public class SNSFriendDao extends AbstractDao<Friend, Long> {

    /**
     * createTable and dropTable repeat this name as quoted literals.
     */
    public static final String TABLENAME = "SNSFRIEND";

    /**
     * Properties of entity Friend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Each other ordinal is the cursor column after offset, and ordinal
         * plus one is the bind index, so userId at 1 binds at 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SnsService = new Property(2, String.class, "snsService", false, "SNS_SERVICE");
        /**
         * Held in an INTEGER column as milliseconds and converted to and from Date.
         */
        public final static Property LastTimeWalked = new Property(3, Date.class, "lastTimeWalked", false, "LAST_TIME_WALKED");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property ProfilePicture = new Property(6, String.class, "profilePicture", false, "PROFILE_PICTURE");
        public final static Property TimesWalked = new Property(7, Integer.class, "timesWalked", false, "TIMES_WALKED");
        public final static Property Username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property StatusText = new Property(9, String.class, "statusText", false, "STATUS_TEXT");
        /**
         * Timestamp is a raw Long in an INTEGER column. Unlike lastTimeWalked, it is never turned
         * into a Date.
         */
        public final static Property Timestamp = new Property(10, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public SNSFriendDao(DaoConfig config) {
        super(config);
    }
    
    public SNSFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true. Otherwise an existing SNSFRIEND
        // table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID NOT NULL makes SQLite reject a row without a user id. _id, as INTEGER PRIMARY
        // KEY, is the row id SQLite fills in when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "'SNSFRIEND' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT NOT NULL ," + // 1: userId
                "'SNS_SERVICE' TEXT," + // 2: snsService
                "'LAST_TIME_WALKED' INTEGER," + // 3: lastTimeWalked
                "'NAME' TEXT," + // 4: name
                "'GENDER' TEXT," + // 5: gender
                "'PROFILE_PICTURE' TEXT," + // 6: profilePicture
                "'TIMES_WALKED' INTEGER," + // 7: timesWalked
                "'USERNAME' TEXT," + // 8: username
                "'STATUS_TEXT' TEXT," + // 9: statusText
                "'TIMESTAMP' INTEGER);"); // 10: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SNSFRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // The statement is reused and unbound parameters are NULL. Clearing first keeps null
        // fields from carrying the prior entity's values.
        stmt.clearBindings();
    	
        // A null key leaves parameter 1 unbound, so SQLite assigns the id.
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here. Android's bindString throws IllegalArgumentException for
        // null, so a Friend needs a userId before insert or update.
        stmt.bindString(2, entity.getUserId());
 
        String snsService = entity.getSnsService();
        if (snsService != null) {
            stmt.bindString(3, snsService);
        }
 
        Date lastTimeWalked = entity.getLastTimeWalked();
        if (lastTimeWalked != null) {
            // For example, a Date with getTime() 2500 binds 2500, and readEntity rebuilds it as
            // new Date(2500).
            stmt.bindLong(4, lastTimeWalked.getTime());
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
 
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(7, profilePicture);
        }
 
        Integer timesWalked = entity.getTimesWalked();
        if (timesWalked != null) {
            // The Integer is widened to long for binding and narrowed back with getInt when read.
            stmt.bindLong(8, timesWalked);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String statusText = entity.getStatusText();
        if (statusText != null) {
            stmt.bindString(10, statusText);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0, where offset is where this table's columns begin in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Friend readEntity(Cursor cursor, int offset) {
        // userId at offset + 1 is read directly because its column is NOT NULL. Every other column
        // maps SQL NULL to null.
        Friend entity = new Friend(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // snsService
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // lastTimeWalked
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // profilePicture
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // timesWalked
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // username
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // statusText
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Friend entity, int offset) {
        // Refills an existing Friend in place, writing the id through setKey.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getString(offset + 1));
        entity.setSnsService(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastTimeWalked(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProfilePicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimesWalked(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatusText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimestamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        // setKey receives the SQLite row id so that getKey and later updates match the stored row.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Friend entity) {
        // A null entity gives null. Otherwise the result is whatever getKey holds, which is null
        // before the first insert.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao write the key and fields back into existing Friend instances.
        return true;
    }
    
}

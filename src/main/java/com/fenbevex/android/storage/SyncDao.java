/*
 * Persists SyncRecord objects in the SYNC table for greenDAO's AbstractDao: token,
 * authorization-code and user identifier strings, an expiry Date and a numeric extra id.
 * bindValues writes the nine fields to one-based statement indexes in column order. readEntity
 * reads them back from zero-based cursor columns that start at an offset, and updateKeyAfterInsert
 * stores the id SQLite generates. Every field is nullable and is written as SQL NULL when null,
 * and the expiry date is stored as epoch milliseconds.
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
 * DAO for table SYNC.
*/
public class SyncDao extends AbstractDao<SyncRecord, Long> {

    public static final String TABLENAME = "SYNC";

    /**
     * Properties of entity SyncRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the createTable column order; each bind index is the ordinal plus
         * one, so ExtraId is ordinal 8 and bind index 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccessExpireDate = new Property(1, Date.class, "accessExpireDate", false, "ACCESS_EXPIRE_DATE");
        public final static Property AccessToken = new Property(2, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property AuthCode = new Property(3, String.class, "authCode", false, "AUTH_CODE");
        public final static Property RefreshToken = new Property(4, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property Uid = new Property(5, String.class, "uid", false, "UID");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property AccessTokenSecret = new Property(7, String.class, "accessTokenSecret", false, "ACCESS_TOKEN_SECRET");
        /**
         * A nullable Long like the primary key Id, but the table declares no constraint on it.
         */
        public final static Property ExtraId = new Property(8, Long.class, "extraId", false, "EXTRA_ID");
    };


    public SyncDao(DaoConfig config) {
        super(config);
    }
    
    public SyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained: as INTEGER PRIMARY KEY it aliases the rowid, so inserting
        // without an id makes SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'SYNC' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ACCESS_EXPIRE_DATE' INTEGER," + // 1: accessExpireDate
                "'ACCESS_TOKEN' TEXT," + // 2: accessToken
                "'AUTH_CODE' TEXT," + // 3: authCode
                "'REFRESH_TOKEN' TEXT," + // 4: refreshToken
                "'UID' TEXT," + // 5: uid
                "'USER_ID' TEXT," + // 6: userId
                "'ACCESS_TOKEN_SECRET' TEXT," + // 7: accessTokenSecret
                "'EXTRA_ID' INTEGER);"); // 8: extraId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYNC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SyncRecord entity) {
        // Clearing drops bindings left from the last use of this statement, so each field skipped
        // below as null is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date accessExpireDate = entity.getAccessExpireDate();
        if (accessExpireDate != null) {
            // A Date 1000 ms after the epoch is bound as 1000, the same number readEntity passes
            // to new Date.
            stmt.bindLong(2, accessExpireDate.getTime());
        }
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(3, accessToken);
        }
 
        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(4, authCode);
        }
 
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(5, refreshToken);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(6, uid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String accessTokenSecret = entity.getAccessTokenSecret();
        if (accessTokenSecret != null) {
            stmt.bindString(8, accessTokenSecret);
        }
 
        Long extraId = entity.getExtraId();
        if (extraId != null) {
            // extraId unboxes to long only after the null check, so a missing value is stored as
            // NULL.
            stmt.bindLong(9, extraId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key from column offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncRecord readEntity(Cursor cursor, int offset) {
        // The constructor fills all nine fields at once; with offset 0 the columns are read in
        // createTable order, and a larger offset shifts every read by that amount.
        SyncRecord entity = new SyncRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // accessExpireDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accessToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // refreshToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accessTokenSecret
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // extraId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncRecord entity, int offset) {
        // Refreshes an existing SyncRecord in place; each setter receives null when its column is
        // NULL, so stale values are cleared.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccessExpireDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setAccessToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRefreshToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccessTokenSecret(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setExtraId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SyncRecord entity, long rowId) {
        // After an insert, the generated rowid becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SyncRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao issue updates against this table.
        return true;
    }
    
}

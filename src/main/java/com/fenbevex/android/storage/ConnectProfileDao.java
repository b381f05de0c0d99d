/*
 * Maps ConnectProfileData to the CONNECT_PROFILE table for greenDAO, with the same column order in
 * Properties, createTable, bindValues and both readEntity methods. The key is an SQLite row id: an
 * entity inserted with a null id gets the next row id from SQLite, and updateKeyAfterInsert stores
 * it back on the entity through setRowId. firstDate is kept as epoch milliseconds and the calories
 * flag as 1 or 0.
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
 * DAO for table CONNECT_PROFILE.
*/
public class ConnectProfileDao extends AbstractDao<ConnectProfileData, Long> {

    public static final String TABLENAME = "CONNECT_PROFILE";

    /**
     * Properties of entity ConnectProfileData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The entity reaches this key through getRowId and setRowId, not through getId.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CaloriesAvailable = new Property(1, Boolean.class, "caloriesAvailable", false, "CALORIES_AVAILABLE");
        public final static Property FirstDate = new Property(2, Date.class, "firstDate", false, "FIRST_DATE");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property TimeZoneName = new Property(4, String.class, "timeZoneName", false, "TIME_ZONE_NAME");
        public final static Property TimeZoneOffset = new Property(5, Integer.class, "timeZoneOffset", false, "TIME_ZONE_OFFSET");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property Version = new Property(7, Long.class, "version", false, "VERSION");
    };


    public ConnectProfileDao(DaoConfig config) {
        super(config);
    }
    
    public ConnectProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONNECT_PROFILE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CALORIES_AVAILABLE' INTEGER," + // 1: caloriesAvailable
                "'FIRST_DATE' INTEGER," + // 2: firstDate
                "'SOURCE' TEXT," + // 3: source
                "'TIME_ZONE_NAME' TEXT," + // 4: timeZoneName
                "'TIME_ZONE_OFFSET' INTEGER," + // 5: timeZoneOffset
                "'USER_ID' TEXT," + // 6: userId
                "'VERSION' INTEGER);"); // 7: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONNECT_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConnectProfileData entity) {
        // Clearing first is needed because the statement is reused: a null field must go in as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A new profile has no id, so index 1 stays NULL and SQLite assigns one; an id that is set
        // is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean caloriesAvailable = entity.getCaloriesAvailable();
        if (caloriesAvailable != null) {
            stmt.bindLong(2, caloriesAvailable ? 1l: 0l);
        }
 
        Date firstDate = entity.getFirstDate();
        if (firstDate != null) {
            // Dates go in as milliseconds since the epoch: a Date 90000 ms after it is stored as
            // 90000.
            stmt.bindLong(3, firstDate.getTime());
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
 
        String timeZoneName = entity.getTimeZoneName();
        if (timeZoneName != null) {
            stmt.bindString(5, timeZoneName);
        }
 
        Integer timeZoneOffset = entity.getTimeZoneOffset();
        if (timeZoneOffset != null) {
            // The int offset is bound as a long and read back with getInt.
            stmt.bindLong(6, timeZoneOffset);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            // The version is written as given; nothing here increments it on save.
            stmt.bindLong(8, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConnectProfileData readEntity(Cursor cursor, int offset) {
        ConnectProfileData entity = new ConnectProfileData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // caloriesAvailable
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // firstDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeZoneName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // timeZoneOffset
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConnectProfileData entity, int offset) {
        // This refresh overwrites every field, the id included, from the cursor.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCaloriesAvailable(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setFirstDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeZoneName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTimeZoneOffset(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConnectProfileData entity, long rowId) {
        // The id SQLite picked is written onto the entity so later updates and deletes find the
        // same row; for example, an insert into an empty table gets 1.
        entity.setRowId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConnectProfileData entity) {
        if(entity != null) {
            // A null entity and an entity not yet inserted both give a null key.
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps AchievementRecord to the ACHIEVEMENT table for greenDAO: createTable declares the four
 * columns, bindValues writes an entity's fields into a prepared statement, and the readEntity
 * methods rebuild fields from a cursor. All three rely on the same column order, given by the
 * ordinals in Properties. The key is the uid string the caller sets, never a generated row id.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ACHIEVEMENT.
 * Keyed by the achievement uid, so insertOrReplace keeps one row per achievement.
*/
public class AchievementDao extends AbstractDao<AchievementRecord, String> {

    public static final String TABLENAME = "ACHIEVEMENT";

    /**
     * Properties of entity AchievementRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 here is bind index 1 and cursor offset 0; reordering a property means changing
         * createTable, bindValues and both readEntity methods together.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property Accessed = new Property(1, Boolean.class, "accessed", false, "ACCESSED");
        public final static Property AccessedStage = new Property(2, Integer.class, "accessedStage", false, "ACCESSED_STAGE");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public AchievementDao(DaoConfig config) {
        super(config);
    }
    
    public AchievementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ACHIEVEMENT' (" +
                "'UID' TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "'ACCESSED' INTEGER," + // 1: accessed
                "'ACCESSED_STAGE' INTEGER," + // 2: accessedStage
                "'TIMESTAMP' INTEGER);"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACHIEVEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AchievementRecord entity) {
        // The statement is reused across entities, so clearing first makes each null field go in
        // as NULL instead of the previous entity's value.
        stmt.clearBindings();

        String uid = entity.getUid();
        if (uid != null) {
            // A null uid stays unbound and hits the NOT NULL primary key, so such an insert fails.
            stmt.bindString(1, uid);
        }
 
        Boolean accessed = entity.getAccessed();
        if (accessed != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(2, accessed ? 1l: 0l);
        }
 
        Integer accessedStage = entity.getAccessedStage();
        if (accessedStage != null) {
            stmt.bindLong(3, accessedStage);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column comes first, so the uid is read at the row's offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AchievementRecord readEntity(Cursor cursor, int offset) {
        AchievementRecord entity = new AchievementRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // accessed
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // accessedStage
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AchievementRecord entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccessed(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setAccessedStage(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(AchievementRecord entity, long rowId) {
        // The SQLite row id is ignored: the key is the uid already on the entity.
        return entity.getUid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AchievementRecord entity) {
        if(entity != null) {
            return entity.getUid();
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

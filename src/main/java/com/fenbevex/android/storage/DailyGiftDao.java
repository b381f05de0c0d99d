/*
 * Maps DailyGift rows, each a label, kind, detail and claim time, to the DAILY_GIFT table for the
 * greenDAO base class. Property ordinals 0 to 4 set one shared order: the columns in createTable,
 * the parameters 1 to 5 in bindValues, and the cursor columns offset to offset+4 in both
 * readEntity overloads. Fields are bound only when non-null, so unset ones are stored as NULL and
 * read back as null. The id is the SQLite row id, assigned on insert when left null and written
 * back by updateKeyAfterInsert.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DAILY_GIFT.
*/
public class DailyGiftDao extends AbstractDao<DailyGift, Long> {

    public static final String TABLENAME = "DAILY_GIFT";

    /**
     * Properties of entity DailyGift.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Kind = new Property(2, String.class, "kind", false, "KIND");
        public final static Property Detail = new Property(3, String.class, "detail", false, "DETAIL");
        /**
         * claimedAt is a Long rather than a Date, so it is stored and returned as a raw number
         * with no conversion in either direction.
         */
        public final static Property ClaimedAt = new Property(4, Long.class, "claimedAt", false, "CLAIMED_AT");
    };


    public DailyGiftDao(DaoConfig config) {
        super(config);
    }
    
    public DailyGiftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid. With ifNotExists true the statement
        // does nothing on an existing table; with false, execSQL throws there.
        db.execSQL("CREATE TABLE " + constraint + "'DAILY_GIFT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LABEL' TEXT," + // 1: label
                "'KIND' TEXT," + // 2: kind
                "'DETAIL' TEXT," + // 3: detail
                "'CLAIMED_AT' INTEGER);"); // 4: claimedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists false on a database without this table makes execSQL throw; when the
        // table exists, all stored gifts are removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAILY_GIFT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DailyGift entity) {
        // Clearing prevents a label, kind, detail or time bound for the previous gift from
        // remaining on the reused statement when this gift's field is null.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert lets SQLite choose the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(3, kind);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(4, detail);
        }
 
        // Bound as parameter 5 with bindLong exactly as held; no unit or date conversion happens
        // here.
        Long claimedAt = entity.getClaimedAt();
        if (claimedAt != null) {
            stmt.bindLong(5, claimedAt);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column at index offset; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DailyGift readEntity(Cursor cursor, int offset) {
        // Reads five columns starting at offset; with offset 0 the id is column 0 and claimedAt is
        // column 4. The argument order must follow the DailyGift constructor, because the three
        // String columns could be swapped without a compile error.
        DailyGift entity = new DailyGift(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // kind
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // detail
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // claimedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DailyGift entity, int offset) {
        // Overwrites all five fields, including the id, so a NULL column clears the entity's
        // previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKind(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setClaimedAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DailyGift entity, long rowId) {
        // After the insert, the row id SQLite chose becomes the entity's id and is returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DailyGift entity) {
        // A null entity gives a null key rather than an exception; an entity not yet inserted
        // gives null too.
        if(entity != null) {
            return entity.getId();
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

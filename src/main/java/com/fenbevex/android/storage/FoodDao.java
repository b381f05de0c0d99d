/*
 * Maps Food rows, four counters plus an id, to the FOOD table for the greenDAO base class. Each
 * counter is a nullable Long stored in an INTEGER column. The ordinals 0 to 4 in Properties set
 * the column order in createTable, the parameter order 1 to 5 in bindValues, and the cursor order
 * offset to offset+4 in both readEntity overloads. No relation between the counters, such as owned
 * being earned minus spent, is checked here; each value is stored as given.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FOOD.
*/
public class FoodDao extends AbstractDao<Food, Long> {

    public static final String TABLENAME = "FOOD";

    /**
     * Properties of entity Food.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These Property constants begin in lower case, unlike those of the other DAOs, so query
         * code must refer to them exactly as spelled, for example
         * FoodDao.Properties.quantityOwned.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property quantityEarned = new Property(1, Long.class, "quantityEarned", false, "QUANTITY_EARNED");
        public final static Property quantitySpent = new Property(2, Long.class, "quantitySpent", false, "QUANTITY_SPENT");
        public final static Property quantityCollected = new Property(3, Long.class, "quantityCollected", false, "QUANTITY_COLLECTED");
        public final static Property quantityOwned = new Property(4, Long.class, "quantityOwned", false, "QUANTITY_OWNED");
    };


    public FoodDao(DaoConfig config) {
        super(config);
    }
    
    public FoodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid. The four INTEGER columns follow in
        // ordinal order, and the whole statement is skipped when ifNotExists is true and the table
        // already exists.
        db.execSQL("CREATE TABLE " + constraint + "'FOOD' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'QUANTITY_EARNED' INTEGER," + // 1: quantityEarned
                "'QUANTITY_SPENT' INTEGER," + // 2: quantitySpent
                "'QUANTITY_COLLECTED' INTEGER," + // 3: quantityCollected
                "'QUANTITY_OWNED' INTEGER);"); // 4: quantityOwned
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if FOOD is absent; otherwise the table and all its
        // counters are removed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Food entity) {
        // Clearing stops a counter bound for the previous Food from staying on the reused
        // statement when this entity's counter is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null counter leaves its parameter unbound, so the column holds NULL rather than 0 and
        // reads back as null. Parameters are one-based, so quantityEarned (ordinal 1) binds to
        // index 2.
        Long quantityEarned = entity.getQuantityEarned();
        if (quantityEarned != null) {
            stmt.bindLong(2, quantityEarned);
        }
 
        Long quantitySpent = entity.getQuantitySpent();
        if (quantitySpent != null) {
            stmt.bindLong(3, quantitySpent);
        }
 
        Long quantityCollected = entity.getQuantityCollected();
        if (quantityCollected != null) {
            stmt.bindLong(4, quantityCollected);
        }
 
        Long quantityOwned = entity.getQuantityOwned();
        if (quantityOwned != null) {
            stmt.bindLong(5, quantityOwned);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is read from column offset, and a NULL column yields a null key instead of a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Food readEntity(Cursor cursor, int offset) {
        // Reads the id and the four counters from columns offset to offset+4; with offset 2, for
        // example, quantityOwned comes from column 6. The constructor takes five Longs, so the
        // compiler cannot catch swapped counters.
        Food entity = new Food(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // quantityEarned
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // quantitySpent
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // quantityCollected
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // quantityOwned
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Food entity, int offset) {
        // Overwrites every field, the id included, so a counter that is NULL in the row becomes
        // null on the entity instead of keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuantityEarned(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setQuantitySpent(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setQuantityCollected(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setQuantityOwned(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Food entity, long rowId) {
        // Stores the row id SQLite assigned for the insert in the entity and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Food entity) {
        // A null entity gives a null key; a Food with no id yet also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports Food objects as updatable, consistent with updateKeyAfterInsert setting the id
        // on them after insert.
        return true;
    }
    
}

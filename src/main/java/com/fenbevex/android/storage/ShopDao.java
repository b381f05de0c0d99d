/*
 * Moves ShopRecord objects between Java and the SHOP table for greenDAO's AbstractDao. Writes go
 * through bindValues and reads through readKey and readEntity, and updateKeyAfterInsert copies the
 * generated row id back. The two quantity fields are kept as text with no numeric conversion, and
 * timestamp is saved as epoch milliseconds in an INTEGER column. Every column except the key may
 * be NULL.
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
 * DAO for table SHOP.
*/
public class ShopDao extends AbstractDao<ShopRecord, Long> {

    public static final String TABLENAME = "SHOP";

    /**
     * Properties of entity ShopRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * These constants have lower-case names, so queries refer to them as Properties.shopId and
         * so on; each ordinal still gives the cursor column and, plus one, the bind index.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property shopId = new Property(1, String.class, "shopId", false, "SHOP_ID");
        /**
         * Declared String.class to match the TEXT column; values are stored and returned exactly
         * as the entity holds them.
         */
        public final static Property quantityEarned = new Property(2, String.class, "quantityEarned", false, "QUANTITY_EARNED");
        public final static Property quantitySpent = new Property(3, String.class, "quantitySpent", false, "QUANTITY_SPENT");
        public final static Property timestamp = new Property(4, Date.class, "timestamp", false, "TIMESTAMP");
    };


    public ShopDao(DaoConfig config) {
        super(config);
    }
    
    public ShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Any change to this column list needs the same change to Properties and to the indexes in
        // bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'SHOP' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SHOP_ID' TEXT," + // 1: shopId
                "'QUANTITY_EARNED' TEXT," + // 2: quantityEarned
                "'QUANTITY_SPENT' TEXT," + // 3: quantitySpent
                "'TIMESTAMP' INTEGER);"); // 4: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHOP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ShopRecord entity) {
        // Clears values left from a previous entity, so the null fields below end up as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindString(2, shopId);
        }
 
        String quantityEarned = entity.getQuantityEarned();
        if (quantityEarned != null) {
            stmt.bindString(3, quantityEarned);
        }
 
        String quantitySpent = entity.getQuantitySpent();
        if (quantitySpent != null) {
            stmt.bindString(4, quantitySpent);
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // getTime gives milliseconds since the epoch: a Date 2000 ms after the epoch is stored
            // as 2000 and read back by new Date(2000).
            stmt.bindLong(5, timestamp.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopRecord readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor; with offset 2, for
        // example, timestamp comes from column 6.
        ShopRecord entity = new ShopRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // shopId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // quantityEarned
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quantitySpent
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShopId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuantityEarned(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuantitySpent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Follows the same path as the constructor above but fills an existing instance, resetting
        // fields whose column is NULL.
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ShopRecord entity, long rowId) {
        // Copies the row id SQLite generated into the entity and returns the same value as its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopRecord entity) {
        if(entity != null) {
            // Returns null for an entity not yet inserted, the same as for a null entity.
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

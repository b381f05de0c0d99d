/*
 * Maps PlayerSettings objects to rows of the NEW_STATUS table through greenDAO's AbstractDao.
 * AbstractDao calls bindValues to write an entity into a reused statement and readEntity to build
 * or refill one from a cursor row. Seven nullable Boolean flags are stored as INTEGER 1 or 0, and
 * the Integer version is stored as INTEGER; a null field stays SQL NULL. Property ordinals,
 * createTable's column order, cursor offsets and the 1-based bind indexes (ordinal plus one) all
 * describe one layout and must change together. After an insert with no id, updateKeyAfterInsert
 * copies the row id SQLite chose into the entity.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table NEW_STATUS.
*/
public class NewStatusDao extends AbstractDao<PlayerSettings, Long> {

    /**
     * createTable and dropTable repeat this name as quoted literals, so all three must stay in
     * step.
     */
    public static final String TABLENAME = "NEW_STATUS";

    /**
     * Properties of entity PlayerSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true argument. For every other property the
         * ordinal is its cursor column after offset, and ordinal plus one is its bind index, so
         * Version at 8 binds at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HasNewItemsInAchievement = new Property(1, Boolean.class, "hasNewItemsInAchievement", false, "HAS_NEW_ITEMS_IN_ACHIEVEMENT");
        public final static Property HasNewItemsInCollection = new Property(2, Boolean.class, "hasNewItemsInCollection", false, "HAS_NEW_ITEMS_IN_COLLECTION");
        public final static Property HasNewItemsInGift = new Property(3, Boolean.class, "hasNewItemsInGift", false, "HAS_NEW_ITEMS_IN_GIFT");
        public final static Property HasNewItemsInPowerUp = new Property(4, Boolean.class, "hasNewItemsInPowerUp", false, "HAS_NEW_ITEMS_IN_POWER_UP");
        public final static Property HasNewItemsInSetting = new Property(5, Boolean.class, "hasNewItemsInSetting", false, "HAS_NEW_ITEMS_IN_SETTING");
        public final static Property HasNewItemsInShop = new Property(6, Boolean.class, "hasNewItemsInShop", false, "HAS_NEW_ITEMS_IN_SHOP");
        public final static Property HasNewItemsInWorld = new Property(7, Boolean.class, "hasNewItemsInWorld", false, "HAS_NEW_ITEMS_IN_WORLD");
        public final static Property Version = new Property(8, Integer.class, "version", false, "VERSION");
    };


    public NewStatusDao(DaoConfig config) {
        super(config);
    }
    
    public NewStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this when NEW_STATUS already exists does nothing. With
        // false, execSQL fails instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it serves as SQLite's row id and is filled in when no id
        // is bound. No value column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'NEW_STATUS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HAS_NEW_ITEMS_IN_ACHIEVEMENT' INTEGER," + // 1: hasNewItemsInAchievement
                "'HAS_NEW_ITEMS_IN_COLLECTION' INTEGER," + // 2: hasNewItemsInCollection
                "'HAS_NEW_ITEMS_IN_GIFT' INTEGER," + // 3: hasNewItemsInGift
                "'HAS_NEW_ITEMS_IN_POWER_UP' INTEGER," + // 4: hasNewItemsInPowerUp
                "'HAS_NEW_ITEMS_IN_SETTING' INTEGER," + // 5: hasNewItemsInSetting
                "'HAS_NEW_ITEMS_IN_SHOP' INTEGER," + // 6: hasNewItemsInShop
                "'HAS_NEW_ITEMS_IN_WORLD' INTEGER," + // 7: hasNewItemsInWorld
                "'VERSION' INTEGER);"); // 8: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEW_STATUS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayerSettings entity) {
        // The statement is reused for each entity and parameters left unbound are NULL. Clearing
        // first stops a null field from inheriting the previous entity's value.
        stmt.clearBindings();
    	
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite picks the key and updateKeyAfterInsert
        // stores it.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean hasNewItemsInAchievement = entity.getHasNewItemsInAchievement();
        if (hasNewItemsInAchievement != null) {
            // True binds 1 and false binds 0. readEntity turns them back with getShort(...) != 0.
            stmt.bindLong(2, hasNewItemsInAchievement ? 1l: 0l);
        }
 
        Boolean hasNewItemsInCollection = entity.getHasNewItemsInCollection();
        if (hasNewItemsInCollection != null) {
            stmt.bindLong(3, hasNewItemsInCollection ? 1l: 0l);
        }
 
        Boolean hasNewItemsInGift = entity.getHasNewItemsInGift();
        if (hasNewItemsInGift != null) {
            stmt.bindLong(4, hasNewItemsInGift ? 1l: 0l);
        }
 
        Boolean hasNewItemsInPowerUp = entity.getHasNewItemsInPowerUp();
        if (hasNewItemsInPowerUp != null) {
            stmt.bindLong(5, hasNewItemsInPowerUp ? 1l: 0l);
        }
 
        Boolean hasNewItemsInSetting = entity.getHasNewItemsInSetting();
        if (hasNewItemsInSetting != null) {
            stmt.bindLong(6, hasNewItemsInSetting ? 1l: 0l);
        }
 
        Boolean hasNewItemsInShop = entity.getHasNewItemsInShop();
        if (hasNewItemsInShop != null) {
            stmt.bindLong(7, hasNewItemsInShop ? 1l: 0l);
        }
 
        Boolean hasNewItemsInWorld = entity.getHasNewItemsInWorld();
        if (hasNewItemsInWorld != null) {
            stmt.bindLong(8, hasNewItemsInWorld ? 1l: 0l);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is widened to long for binding, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(9, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, which can be after another
        // table's columns. The key is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public PlayerSettings readEntity(Cursor cursor, int offset) {
        // Each field comes from offset plus its ordinal, and SQL NULL becomes null. Any nonzero
        // flag reads as true, so a stored 1 or 2 both give true.
        PlayerSettings entity = new PlayerSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // hasNewItemsInAchievement
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // hasNewItemsInCollection
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasNewItemsInGift
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // hasNewItemsInPowerUp
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasNewItemsInSetting
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasNewItemsInShop
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // hasNewItemsInWorld
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, PlayerSettings entity, int offset) {
        // Overwrites every field of an existing instance, id included, in the same column order as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHasNewItemsInAchievement(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setHasNewItemsInCollection(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setHasNewItemsInGift(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setHasNewItemsInPowerUp(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHasNewItemsInSetting(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setHasNewItemsInShop(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHasNewItemsInWorld(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setVersion(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlayerSettings entity, long rowId) {
        // rowId is the key SQLite assigned or kept. Writing it back lets later updates and deletes
        // find the row through getKey.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayerSettings entity) {
        // A null entity yields null instead of throwing. An entity not yet inserted also returns
        // null from getId.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True tells AbstractDao it may write the key and fields back into existing instances, as
        // updateKeyAfterInsert and the refilling readEntity do.
        return true;
    }
    
}

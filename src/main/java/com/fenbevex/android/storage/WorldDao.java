/*
 * Saves WorldRecord objects, each an id and two nullable integers, in the WORLD table for
 * greenDAO's AbstractDao. AbstractDao calls bindValues on writes, readKey and readEntity on reads,
 * and updateKeyAfterInsert after an insert. The integers are written with bindLong and read back
 * with getInt.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table WORLD.
*/
public class WorldDao extends AbstractDao<WorldRecord, Long> {

    public static final String TABLENAME = "WORLD";

    /**
     * Properties of entity WorldRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CurrentLevel = new Property(1, Integer.class, "currentLevel", false, "CURRENT_LEVEL");
        /**
         * ORDER is a SQL keyword; the quotes around it in createTable let it serve as a column
         * name.
         */
        public final static Property Order = new Property(2, Integer.class, "order", false, "ORDER");
    };


    public WorldDao(DaoConfig config) {
        super(config);
    }
    
    public WorldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is constrained; as INTEGER PRIMARY KEY it gets a generated value when an insert
        // binds none.
        db.execSQL("CREATE TABLE " + constraint + "'WORLD' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CURRENT_LEVEL' INTEGER," + // 1: currentLevel
                "'ORDER' INTEGER);"); // 2: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WORLD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, WorldRecord entity) {
        // Clears bindings kept from the last use of the statement, so a null field below is stored
        // as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer currentLevel = entity.getCurrentLevel();
        if (currentLevel != null) {
            // The Integer widens to long for binding: a value of 7 is stored as the integer 7, and
            // getInt returns 7 when reading.
            stmt.bindLong(2, currentLevel);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(3, order);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorldRecord readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 0 currentLevel is column 1 and order
        // is column 2.
        WorldRecord entity = new WorldRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // currentLevel
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorldRecord entity, int offset) {
        // Updates an existing instance from the row, setting null wherever a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentLevel(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOrder(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WorldRecord entity, long rowId) {
        // Writes the rowid from the insert back as the id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorldRecord entity) {
        if(entity != null) {
            // null means the record has no key yet or no record was given.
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

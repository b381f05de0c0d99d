/*
 * Maps Monster objects to rows of the SQLite table MONSTER and back. createTable and dropTable
 * manage the schema, bindValues writes the seven fields into a statement at bind index ordinal +
 * 1, both readEntity overloads read them at offset + ordinal, and updateKeyAfterInsert stores the
 * generated id in the entity. attachEntity gives each entity it receives the DAO session, which
 * Monster needs to load its customizations lazily through MonsterCustomizationDao and to delete,
 * update or refresh itself.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table MONSTER.
*/
public class MonsterDao extends AbstractDao<Monster, Long> {

    public static final String TABLENAME = "MONSTER";

    /**
     * Properties of entity Monster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on _id; e.g. Name has ordinal 5, is bound at index 6 and
         * read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CurrentBathes = new Property(1, Integer.class, "currentBathes", false, "CURRENT_BATHES");
        public final static Property CurrentLevel = new Property(2, Integer.class, "currentLevel", false, "CURRENT_LEVEL");
        /**
         * Unlike the other counters this one is Long, so it is bound and read with getLong;
         * changing the type means changing bindValues and both readEntity overloads.
         */
        public final static Property CurrentPats = new Property(3, Long.class, "currentPats", false, "CURRENT_PATS");
        public final static Property CurrentPlays = new Property(4, Integer.class, "currentPlays", false, "CURRENT_PLAYS");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * ORDER is an SQL keyword, which is why createTable quotes it as 'ORDER'; hand-written SQL
         * on this column needs the same quoting.
         */
        public final static Property Order = new Property(6, Integer.class, "order", false, "ORDER");
    };

    /**
     * Stays null with the one-argument constructor, and attachEntity then leaves entities
     * detached, so their relation getters throw DaoException.
     */
    private DaoSession daoSession;


    public MonsterDao(DaoConfig config) {
        super(config);
    }
    
    public MonsterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid alias, so inserting with a null id gets a
        // generated key that updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'MONSTER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CURRENT_BATHES' INTEGER," + // 1: currentBathes
                "'CURRENT_LEVEL' INTEGER," + // 2: currentLevel
                "'CURRENT_PATS' INTEGER," + // 3: currentPats
                "'CURRENT_PLAYS' INTEGER," + // 4: currentPlays
                "'NAME' TEXT," + // 5: name
                "'ORDER' INTEGER);"); // 6: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MONSTER'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(Monster entity) {
        super.attachEntity(entity);
        // Monster.getCurrentCustomizations, getUnlockedCustomizations, delete, update and refresh
        // throw DaoException unless this session was set.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Monster entity) {
        // clearBindings resets all parameters to NULL so that null fields skipped below are stored
        // as NULL, not as an earlier bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer currentBathes = entity.getCurrentBathes();
        if (currentBathes != null) {
            // Integer fields widen to long for bindLong; readEntity reads them back with getInt.
            stmt.bindLong(2, currentBathes);
        }
 
        Integer currentLevel = entity.getCurrentLevel();
        if (currentLevel != null) {
            stmt.bindLong(3, currentLevel);
        }
 
        Long currentPats = entity.getCurrentPats();
        if (currentPats != null) {
            stmt.bindLong(4, currentPats);
        }
 
        Integer currentPlays = entity.getCurrentPlays();
        if (currentPlays != null) {
            stmt.bindLong(5, currentPlays);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(7, order);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Monster readEntity(Cursor cursor, int offset) {
        // Arguments follow the seven-argument constructor's order, which matches column order;
        // e.g. with offset 0, NAME is read at column 5.
        Monster entity = new Monster(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // currentBathes
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // currentLevel
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // currentPats
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // currentPlays
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Monster entity, int offset) {
        // Fills an existing instance with the same mapping as the overload above, so both must be
        // edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentBathes(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCurrentLevel(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCurrentPats(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCurrentPlays(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Monster entity, long rowId) {
        // Stores the SQLite rowid in the entity so later update, delete and the customization
        // lookups by its id find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Monster entity) {
        // A null entity yields a null key instead of a NullPointerException.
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

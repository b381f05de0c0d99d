/*
 * Maps MonsterCustomization objects to rows of MONSTER_CUSTOMIZATION and back, and answers the two
 * to-many lookups Monster uses: rows whose CURRENT_USED_MONSTER_ID, or whose
 * CURRENT_UNLOCKED_MONSTER_ID, equals a monster's id. Each lookup query is built once under this
 * DAO's lock, then a per-thread copy receives the key and runs. attachEntity gives each entity it
 * receives the DAO session, so its getMonster and its delete, update and refresh work. Column
 * positions are shared by the Properties ordinals, CREATE TABLE, bind indexes (ordinal + 1) and
 * cursor offsets (offset + ordinal).
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table MONSTER_CUSTOMIZATION.
 * A customization row is worn by the monster in CURRENT_USED_MONSTER_ID and unlocked for the one in
 * CURRENT_UNLOCKED_MONSTER_ID; ORDER is its position in that monster's customization list.
*/
public class MonsterCustomizationDao extends AbstractDao<MonsterCustomization, Long> {

    public static final String TABLENAME = "MONSTER_CUSTOMIZATION";

    /**
     * Properties of entity MonsterCustomization.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property currentLevel = new Property(1, Integer.class, "currentLevel", false, "CURRENT_LEVEL");
        /**
         * ORDER is an SQL keyword; createTable quotes it as 'ORDER' so it can be a column name,
         * and hand-written SQL on this column needs the same quoting.
         */
        public final static Property order = new Property(2, Integer.class, "order", false, "ORDER");
        /**
         * Holds a MONSTER _id for the monster wearing this customization; it drives the
         * currentCustomizations lookup and MonsterCustomization.getMonster.
         */
        public final static Property currentUsedMonsterId = new Property(3, Long.class, "currentUsedMonsterId", false, "CURRENT_USED_MONSTER_ID");
        public final static Property currentUnlockedMonsterId = new Property(4, Long.class, "currentUnlockedMonsterId", false, "CURRENT_UNLOCKED_MONSTER_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity passes null
     * and the entity is left detached.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on its first lookup and reused after that; creation is guarded by
     * synchronized(this).
     */
    private Query<MonsterCustomization> monster_CurrentCustomizationsQuery;
    private Query<MonsterCustomization> monster_UnlockedCustomizationsQuery;

    public MonsterCustomizationDao(DaoConfig config) {
        super(config);
    }
    
    public MonsterCustomizationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // This copy is what attachEntity hands to each entity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MONSTER_CUSTOMIZATION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CURRENT_LEVEL' INTEGER," + // 1: currentLevel
                "'ORDER' INTEGER," + // 2: order
                "'CURRENT_USED_MONSTER_ID' INTEGER," + // 3: currentUsedMonsterId
                "'CURRENT_UNLOCKED_MONSTER_ID' INTEGER);"); // 4: currentUnlockedMonsterId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MONSTER_CUSTOMIZATION'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(MonsterCustomization entity) {
        super.attachEntity(entity);
        // Without this call, a loaded entity's getMonster, delete, update and refresh throw
        // DaoException because its session stays null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MonsterCustomization entity) {
        // clearBindings resets every parameter to NULL, so null fields skipped below are stored as
        // NULL rather than keeping an earlier bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer currentLevel = entity.getCurrentLevel();
        if (currentLevel != null) {
            // The Integer widens to long for bindLong; readEntity reads the column back with
            // getInt.
            stmt.bindLong(2, currentLevel);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(3, order);
        }
 
        Long currentUsedMonsterId = entity.getCurrentUsedMonsterId();
        if (currentUsedMonsterId != null) {
            stmt.bindLong(4, currentUsedMonsterId);
        }
 
        Long currentUnlockedMonsterId = entity.getCurrentUnlockedMonsterId();
        if (currentUnlockedMonsterId != null) {
            stmt.bindLong(5, currentUnlockedMonsterId);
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
    public MonsterCustomization readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order; e.g.
        // with offset 0, ORDER is read at column 2.
        MonsterCustomization entity = new MonsterCustomization(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // currentLevel
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // order
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // currentUsedMonsterId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // currentUnlockedMonsterId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MonsterCustomization entity, int offset) {
        // Fills an existing instance with the same mapping as the overload above, so both must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentLevel(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setOrder(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCurrentUsedMonsterId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCurrentUnlockedMonsterId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MonsterCustomization entity, long rowId) {
        // Stores the SQLite rowid in the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MonsterCustomization entity) {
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
    
    /** Internal query to resolve the "currentCustomizations" to-many relationship of Monster. */
    public List<MonsterCustomization> _queryMonster_CurrentCustomizations(Long currentUsedMonsterId) {
        // The lock ensures two threads racing on the first lookup build only one Query; after
        // that, calls go straight to forCurrentThread.
        synchronized (this) {
            if (monster_CurrentCustomizationsQuery == null) {
                QueryBuilder<MonsterCustomization> queryBuilder = queryBuilder();
                // eq(null) only reserves the parameter slot; the real key comes per call from
                // setParameter(0, ...), parameter 0 being this single where condition.
                queryBuilder.where(Properties.currentUsedMonsterId.eq(null));
                monster_CurrentCustomizationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance for the calling thread, so setting the
        // parameter here does not race with another thread using the shared query.
        Query<MonsterCustomization> query = monster_CurrentCustomizationsQuery.forCurrentThread();
        query.setParameter(0, currentUsedMonsterId);
        // Returns each row whose CURRENT_USED_MONSTER_ID equals the given id, e.g. 7 gives every
        // customization worn by monster 7; this query sets no sort, so the ORDER column does not
        // order the list.
        return query.list();
    }

    /** Internal query to resolve the "unlockedCustomizations" to-many relationship of Monster. */
    public List<MonsterCustomization> _queryMonster_UnlockedCustomizations(Long currentUnlockedMonsterId) {
        synchronized (this) {
            if (monster_UnlockedCustomizationsQuery == null) {
                QueryBuilder<MonsterCustomization> queryBuilder = queryBuilder();
                // Same pattern as the worn-customizations query, but filtering on
                // CURRENT_UNLOCKED_MONSTER_ID.
                queryBuilder.where(Properties.currentUnlockedMonsterId.eq(null));
                monster_UnlockedCustomizationsQuery = queryBuilder.build();
            }
        }
        Query<MonsterCustomization> query = monster_UnlockedCustomizationsQuery.forCurrentThread();
        query.setParameter(0, currentUnlockedMonsterId);
        // E.g. 7 gives every customization unlocked for monster 7, with no sort set by this query.
        return query.list();
    }

}

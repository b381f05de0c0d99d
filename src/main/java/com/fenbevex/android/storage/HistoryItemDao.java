/*
 * Stores HistoryItem records in the SQLite HISTORY_ITEM table through greenDAO's AbstractDao,
 * keyed by a Long _id that SQLite can assign. It keeps the DaoSession and hands it to each entity
 * passed to attachEntity. bindValues and the three-argument readEntity do not pair fields with
 * same-named columns. Each getter used in bindValues has a matching setter for the same column in
 * readEntity, so the two methods must be edited as a pair. HISTORY_ID is a plain INTEGER with no
 * foreign-key constraint.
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
 * DAO for table HISTORY_ITEM.
 * HistoryItem keeps its values under other names (see WalkTrackingListener and
 * PedometerService.updateTodayRecord): speed holds the calories, calorie the distance, source the
 * exp, distance the pace and duration the steps; the columns keep the value names.
*/
public class HistoryItemDao extends AbstractDao<HistoryItem, Long> {

    /**
     * Must match the quoted 'HISTORY_ITEM' in createTable and dropTable.
     */
    public static final String TABLENAME = "HISTORY_ITEM";

    /**
     * Properties of entity HistoryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property fields follow the column names, not the getters whose values bindValues stores
         * there. A query on Properties.Calorie therefore matches the value written from getSpeed.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Calorie = new Property(1, Double.class, "calorie", false, "CALORIE");
        public final static Property DateAdded = new Property(2, Date.class, "dateAdded", false, "DATE_ADDED");
        public final static Property DateStarted = new Property(3, Date.class, "dateStarted", false, "DATE_STARTED");
        public final static Property Distance = new Property(4, Double.class, "distance", false, "DISTANCE");
        public final static Property Exp = new Property(5, String.class, "exp", false, "EXP");
        public final static Property Speed = new Property(6, Double.class, "speed", false, "SPEED");
        public final static Property Steps = new Property(7, Long.class, "steps", false, "STEPS");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        /**
         * HistoryId is the last column, ordinal 9, bound at slot 10.
         */
        public final static Property HistoryId = new Property(9, Long.class, "historyId", false, "HISTORY_ID");
    };

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity then passes null to entity.attach.
     */
    private DaoSession daoSession;


    public HistoryItemDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a null id on insert receives a
        // generated key.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CALORIE' REAL," + // 1: calorie
                "'DATE_ADDED' INTEGER," + // 2: dateAdded
                "'DATE_STARTED' INTEGER," + // 3: dateStarted
                "'DISTANCE' REAL," + // 4: distance
                "'EXP' TEXT," + // 5: exp
                "'SPEED' REAL," + // 6: speed
                "'STEPS' INTEGER," + // 7: steps
                "'TYPE' TEXT," + // 8: type
                "'HISTORY_ID' INTEGER);"); // 9: historyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY_ITEM'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(HistoryItem entity) {
        // Keeps the base behaviour, then passes the stored session to the entity.
        super.attachEntity(entity);
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryItem entity) {
        // Clearing first leaves unset fields as SQL NULL rather than values left over from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Slot 2, the CALORIE column, is filled from getSpeed. The three-argument readEntity reads
        // column 1 back through setSpeed, so both sides must change together.
        Double calorie = entity.getSpeed();
        if (calorie != null) {
            stmt.bindDouble(2, calorie);
        }
 
        Date dateAdded = entity.getDateAdded();
        if (dateAdded != null) {
            stmt.bindLong(3, dateAdded.getTime());
        }
 
        Date dateStarted = entity.getDateStarted();
        if (dateStarted != null) {
            stmt.bindLong(4, dateStarted.getTime());
        }
 
        // Slot 5, DISTANCE, comes from getCalorie and returns through setCalorie.
        Double distance = entity.getCalorie();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }
 
        // Slot 6, EXP, comes from getSource and returns through setSource.
        String exp = entity.getSource();
        if (exp != null) {
            stmt.bindString(6, exp);
        }
 
        // Slot 7, SPEED, comes from getDistance and returns through setDistance.
        Double speed = entity.getDistance();
        if (speed != null) {
            stmt.bindDouble(7, speed);
        }
 
        // Slot 8, STEPS, comes from getDuration and returns through setDuration.
        Long steps = entity.getDuration();
        if (steps != null) {
            stmt.bindLong(8, steps);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(9, type);
        }
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            // A null historyId leaves HISTORY_ID as NULL.
            stmt.bindLong(10, historyId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryItem readEntity(Cursor cursor, int offset) {
        // Passes the ten columns to the HistoryItem constructor in column order, id first and
        // historyId last. Which fields they land in depends on that constructor's parameter order.
        HistoryItem entity = new HistoryItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // calorie
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // dateAdded
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateStarted
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // exp
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // speed
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // steps
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // historyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryItem entity, int offset) {
        // Refreshes in place with the same pairing as bindValues: column 1 goes to setSpeed, 4 to
        // setCalorie, 5 to setSource, 6 to setDistance and 7 to setDuration.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpeed(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDateAdded(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDateStarted(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setCalorie(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHistoryId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryItem entity, long rowId) {
        // The rowid is the key for an INTEGER PRIMARY KEY table, so it is stored in the entity. A
        // returned rowId of 7 makes getId() return 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true; each field has the setter used by the three-argument readEntity.
        return true;
    }
    
}

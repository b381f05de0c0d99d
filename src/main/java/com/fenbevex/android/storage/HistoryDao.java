/*
 * Stores History records in the SQLite HISTORY table through greenDAO's AbstractDao, keyed by a
 * Long _id that SQLite can assign. Sixteen columns map one to one onto History fields. Date fields
 * become epoch-millisecond integers, Booleans become 1 or 0, and the rest keep their numeric or
 * text form. bindValues writes an entity into a prepared statement for insert or update,
 * readEntity turns a cursor row back into a History, and updateKeyAfterInsert copies the new row
 * id into the entity. Column order in createTable, Property ordinals, bind slots and cursor
 * offsets must stay aligned.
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
 * DAO for table HISTORY.
 * sessionDate holds the day as "yyyy-MM-dd".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    /**
     * Must match the quoted 'HISTORY' used in createTable and dropTable.
     */
    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id rather than ID. The Property fields here end in "Property",
         * so queries refer to names such as Properties.sessionDateProperty.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property calorieProperty = new Property(1, Double.class, "calorie", false, "CALORIE");
        /**
         * dateAdded and dateStarted are java.util.Date values held as INTEGER milliseconds since
         * the epoch.
         */
        public final static Property dateAddedProperty = new Property(2, Date.class, "dateAdded", false, "DATE_ADDED");
        public final static Property dateStartedProperty = new Property(3, Date.class, "dateStarted", false, "DATE_STARTED");
        public final static Property distanceProperty = new Property(4, Double.class, "distance", false, "DISTANCE");
        public final static Property durationProperty = new Property(5, Long.class, "duration", false, "DURATION");
        public final static Property currentCrystalEarnedProperty = new Property(6, String.class, "currentCrystalEarned", false, "CURRENT_CRYSTAL_EARNED");
        public final static Property expProperty = new Property(7, String.class, "exp", false, "EXP");
        /**
         * isMonsterLevelled and syncedWithServer are Booleans kept in INTEGER columns as 1 or 0.
         */
        public final static Property isMonsterLevelledProperty = new Property(8, Boolean.class, "isMonsterLevelled", false, "IS_MONSTER_LEVELLED");
        public final static Property sourceProperty = new Property(9, String.class, "source", false, "SOURCE");
        public final static Property speedProperty = new Property(10, Double.class, "speed", false, "SPEED");
        public final static Property stepsProperty = new Property(11, Long.class, "steps", false, "STEPS");
        public final static Property syncedWithServerProperty = new Property(12, Boolean.class, "syncedWithServer", false, "SYNCED_WITH_SERVER");
        public final static Property typeProperty = new Property(13, String.class, "type", false, "TYPE");
        /**
         * sessionDate is a TEXT column, so ordering and comparing it in queries is done as
         * strings.
         */
        public final static Property sessionDateProperty = new Property(14, String.class, "sessionDate", false, "SESSION_DATE");
        /**
         * timestamp is a plain Long here, not a Date as in LimitedOfferDao.
         */
        public final static Property timestampProperty = new Property(15, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid, so a row inserted
        // with a null id is given the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CALORIE' REAL," + // 1: calorie
                "'DATE_ADDED' INTEGER," + // 2: dateAdded
                "'DATE_STARTED' INTEGER," + // 3: dateStarted
                "'DISTANCE' REAL," + // 4: distance
                "'DURATION' INTEGER," + // 5: duration
                "'CURRENT_CRYSTAL_EARNED' TEXT," + // 6: currentCrystalEarned
                "'EXP' TEXT," + // 7: exp
                "'IS_MONSTER_LEVELLED' INTEGER," + // 8: isMonsterLevelled
                "'SOURCE' TEXT," + // 9: source
                "'SPEED' REAL," + // 10: speed
                "'STEPS' INTEGER," + // 11: steps
                "'SYNCED_WITH_SERVER' INTEGER," + // 12: syncedWithServer
                "'TYPE' TEXT," + // 13: type
                "'SESSION_DATE' TEXT," + // 14: sessionDate
                "'TIMESTAMP' INTEGER);"); // 15: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // Clearing first keeps a null field as SQL NULL rather than a leftover binding from the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 unbound, so an insert lets SQLite choose the key.
            stmt.bindLong(1, id);
        }
 
        Double calorie = entity.getCalorie();
        if (calorie != null) {
            stmt.bindDouble(2, calorie);
        }
 
        Date dateAdded = entity.getDateAdded();
        if (dateAdded != null) {
            // Dates bind as epoch milliseconds from getTime. For example, a Date 1,500 ms after
            // the epoch is stored as 1500 and read back as new Date(1500).
            stmt.bindLong(3, dateAdded.getTime());
        }
 
        Date dateStarted = entity.getDateStarted();
        if (dateStarted != null) {
            stmt.bindLong(4, dateStarted.getTime());
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(5, distance);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        String currentCrystalEarned = entity.getCurrentCrystalEarned();
        if (currentCrystalEarned != null) {
            stmt.bindString(7, currentCrystalEarned);
        }
 
        String exp = entity.getExp();
        if (exp != null) {
            stmt.bindString(8, exp);
        }
 
        Boolean isMonsterLevelled = entity.getIsMonsterLevelled();
        if (isMonsterLevelled != null) {
            // true binds 1 and false binds 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(9, isMonsterLevelled ? 1l: 0l);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(10, source);
        }
 
        Double speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindDouble(11, speed);
        }
 
        Long steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(12, steps);
        }
 
        Boolean syncedWithServer = entity.getSyncedWithServer();
        if (syncedWithServer != null) {
            stmt.bindLong(13, syncedWithServer ? 1l: 0l);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        String sessionDate = entity.getSessionDate();
        if (sessionDate != null) {
            stmt.bindString(15, sessionDate);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Slot 16 is the last one and matches column index 15, the final column in
            // createTable.
            stmt.bindLong(16, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Builds a History from the sixteen columns in ordinal order. A Boolean column becomes
        // getShort(...) != 0, so a NULL column stays null rather than turning into false.
        History entity = new History(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // calorie
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // dateAdded
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dateStarted
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // distance
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currentCrystalEarned
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exp
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isMonsterLevelled
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // source
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // speed
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // steps
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // syncedWithServer
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sessionDate
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Refreshes an existing History in place with the same conversions as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCalorie(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setDateAdded(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDateStarted(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDistance(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCurrentCrystalEarned(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExp(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsMonsterLevelled(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setSource(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSpeed(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setSteps(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setSyncedWithServer(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSessionDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimestamp(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the new rowid is the key itself, so it is written into
        // the entity. An insert that returns rowId 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(History entity) {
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
        // Returns true; every field has the setter used by the three-argument readEntity.
        return true;
    }
    
}

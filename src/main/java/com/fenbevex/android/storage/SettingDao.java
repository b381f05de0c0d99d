/*
 * Persists LocationRecord objects in the SETTING table through greenDAO's AbstractDao. bindValues
 * turns an entity into statement parameters, readKey and the two readEntity methods turn cursor
 * rows back into entities, and updateKeyAfterInsert records the key SQLite assigns. The entity
 * exposes its key through getKey and setKey, while the property and column are named id and _id.
 * Height and weight are nullable doubles stored as REAL; the other fields are nullable text.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SETTING.
*/
public class SettingDao extends AbstractDao<LocationRecord, Long> {

    public static final String TABLENAME = "SETTING";

    /**
     * Properties of entity LocationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal order, the column order in createTable and the bind and cursor indexes must stay
         * aligned; Weight, for example, is ordinal 5, bind index 6 and cursor column offset plus
         * 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DistanceUnit = new Property(1, String.class, "distanceUnit", false, "DISTANCE_UNIT");
        public final static Property Gender = new Property(2, String.class, "gender", false, "GENDER");
        /**
         * Double.class rather than double lets a missing height be held as null.
         */
        public final static Property Height = new Property(3, Double.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(4, String.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Weight = new Property(5, Double.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(6, String.class, "weightUnit", false, "WEIGHT_UNIT");
    };


    public SettingDao(DaoConfig config) {
        super(config);
    }
    
    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint; it aliases the SQLite rowid, so a row inserted without a key
        // gets one generated.
        db.execSQL("CREATE TABLE " + constraint + "'SETTING' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DISTANCE_UNIT' TEXT," + // 1: distanceUnit
                "'GENDER' TEXT," + // 2: gender
                "'HEIGHT' REAL," + // 3: height
                "'HEIGHT_UNIT' TEXT," + // 4: heightUnit
                "'WEIGHT' REAL," + // 5: weight
                "'WEIGHT_UNIT' TEXT);"); // 6: weightUnit
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SETTING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationRecord entity) {
        // Needed because the statement is reused; after clearing, each null field that is skipped
        // binds as NULL.
        stmt.clearBindings();

        // The key comes from getKey, so an entity with no key is inserted under a new rowid.
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String distanceUnit = entity.getDistanceUnit();
        if (distanceUnit != null) {
            stmt.bindString(2, distanceUnit);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(3, gender);
        }
 
        Double height = entity.getHeight();
        if (height != null) {
            // The Double unboxes here; the check above keeps a null height from reaching the
            // unboxing.
            stmt.bindDouble(4, height);
        }
 
        String heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindString(5, heightUnit);
        }
 
        Double weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(6, weight);
        }
 
        String weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindString(7, weightUnit);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocationRecord readEntity(Cursor cursor, int offset) {
        LocationRecord entity = new LocationRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // distanceUnit
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gender
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // heightUnit
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // weightUnit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationRecord entity, int offset) {
        // Refreshes an existing LocationRecord in place from the row at offset, writing null
        // wherever a column is NULL.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDistanceUnit(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGender(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setHeightUnit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setWeightUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocationRecord entity, long rowId) {
        // The generated rowid goes to setKey, the same field bindValues reads, so later binds
        // carry this key.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocationRecord entity) {
        // A null entity and a record never inserted both yield a null key.
        if(entity != null) {
            return entity.getKey();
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

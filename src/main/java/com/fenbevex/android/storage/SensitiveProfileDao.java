/*
 * Stores SensitiveProfile objects in the SENSITIVE_PROFILE table through greenDAO's AbstractDao.
 * AbstractDao calls bindValues for inserts and updates, and readKey and readEntity when loading
 * rows. The surrogate key lives in field key and column _id, while the field named id is an
 * ordinary nullable TEXT column. All seven string fields are optional: a null is left unbound on
 * write and comes back as null on read.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SENSITIVE_PROFILE.
*/
public class SensitiveProfileDao extends AbstractDao<SensitiveProfile, Long> {

    public static final String TABLENAME = "SENSITIVE_PROFILE";

    /**
     * Properties of entity SensitiveProfile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key is the primary key property: ordinal 0 matches cursor offset 0 and bind index 1, and
         * every later property follows the same ordinal-plus-one rule.
         */
        public final static Property Key = new Property(0, Long.class, "key", true, "_id");
        /**
         * The primary key flag is false, so lookups by key use Key, not this string.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property DeviceToken = new Property(2, String.class, "deviceToken", false, "DEVICE_TOKEN");
        public final static Property PushProvider = new Property(3, String.class, "pushProvider", false, "PUSH_PROVIDER");
        public final static Property EmailAddress = new Property(4, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property LoginService = new Property(5, String.class, "loginService", false, "LOGIN_SERVICE");
        public final static Property Client = new Property(6, String.class, "client", false, "CLIENT");
        public final static Property Language = new Property(7, String.class, "language", false, "LANGUAGE");
    };


    public SensitiveProfileDao(DaoConfig config) {
        super(config);
    }
    
    public SensitiveProfileDao(DaoConfig config, DaoSession daoSession) {
        // The session is passed only to the superclass and not kept, as no method here uses it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY makes SQLite fill in the key when an insert binds none; the
        // other columns have no constraint, so any of them may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SENSITIVE_PROFILE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: key
                "'ID' TEXT," + // 1: id
                "'DEVICE_TOKEN' TEXT," + // 2: deviceToken
                "'PUSH_PROVIDER' TEXT," + // 3: pushProvider
                "'EMAIL_ADDRESS' TEXT," + // 4: emailAddress
                "'LOGIN_SERVICE' TEXT," + // 5: loginService
                "'CLIENT' TEXT," + // 6: client
                "'LANGUAGE' TEXT);"); // 7: language
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SENSITIVE_PROFILE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SensitiveProfile entity) {
        // Clearing keeps a reused statement from carrying over earlier values: each null field
        // below is skipped and so reaches the row as NULL.
        stmt.clearBindings();

        Long key = entity.getKey();
        if (key != null) {
            // A null key leaves index 1 unbound so SQLite picks the rowid, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, key);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String deviceToken = entity.getDeviceToken();
        if (deviceToken != null) {
            stmt.bindString(3, deviceToken);
        }
 
        String pushProvider = entity.getPushProvider();
        if (pushProvider != null) {
            stmt.bindString(4, pushProvider);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(5, emailAddress);
        }
 
        String loginService = entity.getLoginService();
        if (loginService != null) {
            stmt.bindString(6, loginService);
        }
 
        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(7, client);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(8, language);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so identity can be resolved without building the entity; a
        // NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SensitiveProfile readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 3, for example,
        // the email address is read from column 7.
        SensitiveProfile entity = new SensitiveProfile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pushProvider
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // emailAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // loginService
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // client
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // language
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SensitiveProfile entity, int offset) {
        // Overwrites every field of an existing instance from the row, resetting to null each
        // field whose column is NULL.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPushProvider(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmailAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLoginService(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClient(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLanguage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SensitiveProfile entity, long rowId) {
        // Stores the insert's rowid in key and returns it as the entity's key.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SensitiveProfile entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao run updates on this table.
        return true;
    }
    
}

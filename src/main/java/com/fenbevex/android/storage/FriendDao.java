/*
 * Maps Friend2 objects to rows of the SQLite FRIEND table through greenDAO's AbstractDao, keyed by
 * the String id column. createTable and dropTable manage the schema. AbstractDao's insert and
 * update paths call bindValues to copy fields into a prepared statement, and its query paths call
 * readKey and readEntity to turn cursor rows back into objects. The column order in createTable,
 * the Property ordinals, the bind slots and the cursor offsets all describe one layout and must
 * change together.
 */
package com.fenbevex.android.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FRIEND.
 * Followed game members (Friend2), keyed by member id; SNS contacts (Friend) are in SNSFRIEND.
*/
public class FriendDao extends AbstractDao<Friend2, String> {

    /**
     * Must match the quoted 'FRIEND' in createTable and dropTable, or they will point at different
     * tables.
     */
    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column's position in createTable and is one less than its
         * bind slot. Id is the only key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SensitiveProfileId = new Property(1, String.class, "sensitiveProfileId", false, "SENSITIVE_PROFILE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property ProfilePicture = new Property(4, String.class, "profilePicture", false, "PROFILE_PICTURE");
        public final static Property Friendship = new Property(5, String.class, "friendship", false, "FRIENDSHIP");
        /**
         * UpdatedAt is the only non-String column: a Long stored as INTEGER.
         */
        public final static Property UpdatedAt = new Property(6, Long.class, "updatedAt", false, "UPDATED_AT");
    };


    public FriendDao(DaoConfig config) {
        super(config);
    }
    
    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL with no default, so SQLite rejects an insert of a Friend2 whose id is
        // null instead of generating a key.
        db.execSQL("CREATE TABLE " + constraint + "'FRIEND' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SENSITIVE_PROFILE_ID' TEXT," + // 1: sensitiveProfileId
                "'NAME' TEXT," + // 2: name
                "'GENDER' TEXT," + // 3: gender
                "'PROFILE_PICTURE' TEXT," + // 4: profilePicture
                "'FRIENDSHIP' TEXT," + // 5: friendship
                "'UPDATED_AT' INTEGER);"); // 6: updatedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Friend2 entity) {
        // Clearing first means a null field leaves its slot unbound, which SQLite stores as NULL,
        // instead of repeating the previous entity's value when the statement is reused.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, so the field with ordinal n goes to slot n+1.
            stmt.bindString(1, id);
        }
 
        String sensitiveProfileId = entity.getSensitiveProfileId();
        if (sensitiveProfileId != null) {
            stmt.bindString(2, sensitiveProfileId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
 
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(5, profilePicture);
        }
 
        String friendship = entity.getFriendship();
        if (friendship != null) {
            stmt.bindString(6, friendship);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(7, updatedAt);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key is read at
        // offset itself. A NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Friend2 readEntity(Cursor cursor, int offset) {
        // Builds a new instance from the seven columns in ordinal order, turning each NULL column
        // into null.
        Friend2 entity = new Friend2(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sensitiveProfileId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profilePicture
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friendship
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // updatedAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Friend2 entity, int offset) {
        // Refreshes an existing instance in place, with the same column-to-field mapping as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSensitiveProfileId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfilePicture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriendship(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdatedAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Friend2 entity, long rowId) {
        // The key is the caller-set String id, so rowId is not used and the entity is returned
        // unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Friend2 entity) {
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
        // Returns true; every column has a setter, which the three-argument readEntity uses.
        return true;
    }
    
}

/*
 * Maps Message2 objects to rows of the SQLite table MESSAGE and back for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's eight fields into a
 * prepared statement, readEntity and readKey read them from a cursor, and updateKeyAfterInsert
 * copies the new row id into the entity. Column order is shared by the Properties ordinals, the
 * CREATE TABLE list, the 1-based bind indexes and the 0-based cursor offsets, so these must change
 * together. Dates are stored as epoch milliseconds and booleans as 1 or 0.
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
 * DAO for table MESSAGE.
*/
public class MessageDao extends AbstractDao<Message2, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) on column _id; each ordinal equals its
         * cursor offset and is one less than its bind index, e.g. IsRead has ordinal 5, is bound
         * at index 6 and is read at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property CreatedAt = new Property(4, Date.class, "createdAt", false, "CREATED_AT");
        public final static Property IsRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
    };


    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so calling it when
        // the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid alias, so an insert with no id bound gets
        // a generated key, which updateKeyAfterInsert then writes back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'TITLE' TEXT," + // 2: title
                "'DESCRIPTION' TEXT," + // 3: description
                "'CREATED_AT' INTEGER," + // 4: createdAt
                "'IS_READ' INTEGER," + // 5: isRead
                "'DATA' TEXT," + // 6: data
                "'TIMESTAMP' INTEGER);"); // 7: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message2 entity) {
        // clearBindings resets every parameter to NULL first, so a field skipped below because it
        // is null is stored as NULL rather than a value left from an earlier use of the same
        // statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Stored as milliseconds since the epoch; both readEntity overloads turn it back into
            // a Date with new Date(long).
            stmt.bindLong(5, createdAt.getTime());
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Stored as 1 for true and 0 for false.
            stmt.bindLong(6, isRead ? 1l: 0l);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(8, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so offset + 0 is _id; a
        // NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message2 readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order; e.g.
        // with offset 0, TITLE is read at column 2.
        Message2 entity = new Message2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // createdAt
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message2 entity, int offset) {
        // Fills an existing instance with the same column mapping as the overload above, so the
        // two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message2 entity, long rowId) {
        // rowId is the id SQLite assigned or the one that was bound; writing it into the entity
        // keeps object and row keyed alike after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message2 entity) {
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

/*
 * Stores LimitedOffer records in the SQLite LIMITED_OFFER table through greenDAO's AbstractDao,
 * keyed by a String id the caller must set. Twelve columns map one to one onto LimitedOffer fields
 * in ordinal order. The three Dates (offerDate, expireDate, timestamp) become epoch-millisecond
 * integers, isNew becomes 1 or 0, rmbPrice is stored as REAL and the two Long values as INTEGER.
 * bindValues fills a prepared statement for insert or update, and readEntity rebuilds or refreshes
 * an entity from a cursor row. Column order, Property ordinals, bind slots and cursor offsets must
 * stay aligned.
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
 * DAO for table LIMITED_OFFER.
*/
public class LimitedOfferDao extends AbstractDao<LimitedOffer, String> {

    /**
     * Must match the quoted 'LIMITED_OFFER' in createTable and dropTable.
     */
    public static final String TABLENAME = "LIMITED_OFFER";

    /**
     * Properties of entity LimitedOffer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * id is the only key column and is a String, so SQLite never generates it.
         */
        public final static Property idProperty = new Property(0, String.class, "id", true, "ID");
        /**
         * baseValue and bonusValue are Longs stored as INTEGER.
         */
        public final static Property baseValueProperty = new Property(1, Long.class, "baseValue", false, "BASE_VALUE");
        public final static Property bonusValueProperty = new Property(2, Long.class, "bonusValue", false, "BONUS_VALUE");
        public final static Property descriptionProperty = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property titleProperty = new Property(4, String.class, "title", false, "TITLE");
        public final static Property thumbnailUrlProperty = new Property(5, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property typeProperty = new Property(6, String.class, "type", false, "TYPE");
        /**
         * isNew is a Boolean held as INTEGER 1 or 0.
         */
        public final static Property isNewProperty = new Property(7, Boolean.class, "isNew", false, "IS_NEW");
        /**
         * offerDate, expireDate and timestamp are Dates held as INTEGER milliseconds since the
         * epoch.
         */
        public final static Property offerDateProperty = new Property(8, Date.class, "offerDate", false, "OFFER_DATE");
        /**
         * rmbPrice is a Double stored in a REAL column.
         */
        public final static Property rmbPriceProperty = new Property(9, Double.class, "rmbPrice", false, "RMB_PRICE");
        public final static Property expireDateProperty = new Property(10, Date.class, "expireDate", false, "EXPIRE_DATE");
        public final static Property timestampProperty = new Property(11, Date.class, "timestamp", false, "TIMESTAMP");
    };


    public LimitedOfferDao(DaoConfig config) {
        super(config);
    }
    
    public LimitedOfferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL with no default, so SQLite rejects an insert of an offer whose id is
        // null.
        db.execSQL("CREATE TABLE " + constraint + "'LIMITED_OFFER' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'BASE_VALUE' INTEGER," + // 1: baseValue
                "'BONUS_VALUE' INTEGER," + // 2: bonusValue
                "'DESCRIPTION' TEXT," + // 3: description
                "'TITLE' TEXT," + // 4: title
                "'THUMBNAIL_URL' TEXT," + // 5: thumbnailUrl
                "'TYPE' TEXT," + // 6: type
                "'IS_NEW' INTEGER," + // 7: isNew
                "'OFFER_DATE' INTEGER," + // 8: offerDate
                "'RMB_PRICE' REAL," + // 9: rmbPrice
                "'EXPIRE_DATE' INTEGER," + // 10: expireDate
                "'TIMESTAMP' INTEGER);"); // 11: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIMITED_OFFER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LimitedOffer entity) {
        // Clearing first keeps a null field as SQL NULL rather than a value bound for the previous
        // entity.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // The key binds to slot 1; slots are the Property ordinal plus one.
            stmt.bindString(1, id);
        }
 
        Long baseValue = entity.getBaseValue();
        if (baseValue != null) {
            stmt.bindLong(2, baseValue);
        }
 
        Long bonusValue = entity.getBonusValue();
        if (bonusValue != null) {
            stmt.bindLong(3, bonusValue);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(6, thumbnailUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        Boolean isNew = entity.getIsNew();
        if (isNew != null) {
            // true binds 1 and false 0. On reading, any nonzero value, for example 2, also becomes
            // true.
            stmt.bindLong(8, isNew ? 1l: 0l);
        }
 
        Date offerDate = entity.getOfferDate();
        if (offerDate != null) {
            // Binds epoch milliseconds; a Date 86,400,000 ms after the epoch is stored as 86400000
            // and read back through new Date(86400000).
            stmt.bindLong(9, offerDate.getTime());
        }
 
        Double rmbPrice = entity.getRmbPrice();
        if (rmbPrice != null) {
            // The price binds as a double into the REAL column.
            stmt.bindDouble(10, rmbPrice);
        }
 
        Date expireDate = entity.getExpireDate();
        if (expireDate != null) {
            stmt.bindLong(11, expireDate.getTime());
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // timestamp is bound the same way as the other Dates, as milliseconds from getTime.
            stmt.bindLong(12, timestamp.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key at offset; a NULL ID gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LimitedOffer readEntity(Cursor cursor, int offset) {
        // Builds an offer from the twelve columns in ordinal order. Dates are rebuilt with new
        // Date(long), and isNew is read as getShort(...) != 0, so NULL stays null.
        LimitedOffer entity = new LimitedOffer(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // baseValue
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bonusValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnailUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isNew
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // offerDate
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // rmbPrice
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // expireDate
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LimitedOffer entity, int offset) {
        // Refreshes an existing offer in place, with the same conversions as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBaseValue(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBonusValue(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // A stored 0 reads as false, any other number as true, and NULL as null.
        entity.setIsNew(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setOfferDate(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setRmbPrice(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setExpireDate(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setTimestamp(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LimitedOffer entity, long rowId) {
        // The key is the caller-set id, so rowId is not used and the entity is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LimitedOffer entity) {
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
        // Returns true; every column has the setter used by the three-argument readEntity.
        return true;
    }
    
}

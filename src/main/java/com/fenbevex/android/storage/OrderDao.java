/*
 * Maps CustomerOrder objects to rows of the ORDERS table for greenDAO's AbstractDao. AbstractDao
 * calls bindValues when writing, readKey and readEntity when loading, and updateKeyAfterInsert
 * after an insert. Properties, createTable, bindValues and both readEntity methods share one
 * column order, so an index must change in all of them together. queryCustomerOrders lists the
 * orders with a given CUSTOMER_ID, using one query built lazily and then copied for each thread.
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

import java.util.Date;
import java.util.List;

/** 
 * DAO for table ORDERS.
*/
public class OrderDao extends AbstractDao<CustomerOrder, Long> {

    public static final String TABLENAME = "ORDERS";

    /**
     * Properties of entity CustomerOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the zero-based cursor column read at offset plus ordinal, and one less
         * than the one-based bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property CustomerId = new Property(2, Long.class, "customerId", false, "CUSTOMER_ID");
    };

    /**
     * Set only by the two-argument constructor, so it stays null when the single-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to queryCustomerOrders and reused afterwards, under the lock on this
     * DAO.
     */
    private Query<CustomerOrder> customer_OrdersQuery;

    public OrderDao(DaoConfig config) {
        super(config);
    }
    
    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CUSTOMER_ID is NOT NULL, so readEntity reads it with getLong and no null check; _id as
        // INTEGER PRIMARY KEY lets SQLite assign the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "'ORDERS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER," + // 1: date
                "'CUSTOMER_ID' INTEGER NOT NULL );"); // 2: customerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORDERS'";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(CustomerOrder entity) {
        super.attachEntity(entity);
        // Hands the session to each entity the DAO attaches; with the one-argument constructor the
        // entity receives null.
        entity.attach(daoSession);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerOrder entity) {
        // The statement is reused, so clearing first makes any field skipped below as null go in
        // as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds: a Date 1500 ms after the epoch is bound as 1500.
            stmt.bindLong(2, date.getTime());
        }
 
        stmt.bindLong(3, entity.getCustomerId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerOrder readEntity(Cursor cursor, int offset) {
        CustomerOrder entity = new CustomerOrder(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // date
            cursor.getLong(offset + 2) // customerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerOrder entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setCustomerId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerOrder entity, long rowId) {
        // The rowid from the insert becomes the entity's id, so an entity inserted with a null id
        // holds its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerOrder entity) {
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
    
    /** Internal query to resolve the "orders" to-many relationship of Customer. */
    public List<CustomerOrder> queryCustomerOrders(long customerId) {
        // The lock ensures only one thread builds the shared query; once the field is set, later
        // calls skip the build.
        synchronized (this) {
            if (customer_OrdersQuery == null) {
                QueryBuilder<CustomerOrder> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder that is filled on each call as parameter 0.
                queryBuilder.where(Properties.CustomerId.eq(null));
                customer_OrdersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not touch a copy running on another thread.
        Query<CustomerOrder> query = customer_OrdersQuery.forCurrentThread();
        query.setParameter(0, customerId);
        return query.list();
    }

}

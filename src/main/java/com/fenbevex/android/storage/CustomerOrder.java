package com.fenbevex.android.storage;

import de.greenrobot.dao.DaoException;

/**
 * Order entity with a to-one customer that is loaded lazily through the DAO session.
 */
public class CustomerOrder {

    private Long id;
    private java.util.Date date;
    private long customerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OrderDao orderDao;

    private Customer customer;
    /**
     * Holds the customerId that the customer field was loaded for. A mismatch makes getCustomer
     * reload.
     */
    private Long customerIdCache;


    public CustomerOrder() {
    }

    public CustomerOrder(Long id) {
        this.id = id;
    }

    public CustomerOrder(Long id, java.util.Date date, long customerId) {
        this.id = id;
        this.date = date;
        this.customerId = customerId;
    }

    /** Binds this entity to a DAO session. */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. After that, delete, update, refresh and a customer
        // reload all throw DaoException.
        orderDao = daoSession != null ? daoSession.getOrderDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /** To-one relationship, loaded again whenever the customer id has changed. */
    public Customer getCustomer() {
        long __key = this.customerId;
        // The long key is boxed to a Long, so equals compares values. A null cache always triggers
        // a load.
        if (customerIdCache == null || !customerIdCache.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. The lock only keeps the customer and its cache id
            // changing together.
            Customer customerNew = (Customer) daoSession.getCustomerDao().load(__key);
            synchronized (this) {
                customer = customerNew;
            	customerIdCache = __key;
            }
        }
        return customer;
    }

    public void setCustomer(Customer customer) {
        if (customer == null) {
            throw new DaoException("To-one property 'customerId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.customer = customer;
            customerId = customer.getId();
            // Marks the customer as current so the next getCustomer call does not reload it.
            customerIdCache = customerId;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO session. */
    public void delete() {
        if (orderDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        orderDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to a DAO session. */
    public void update() {
        if (orderDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        orderDao.update(this);
    }

    /** Refreshes this entity through its DAO. Entity must be attached to a DAO session. */
    public void refresh() {
        if (orderDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        orderDao.refresh(this);
    }

}

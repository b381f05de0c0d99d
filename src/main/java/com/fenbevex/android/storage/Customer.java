package com.fenbevex.android.storage;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Customer entity with a lazily loaded to-many list of CustomerOrder. Relation access and
 * delete/update/refresh need an attached session.
 */
public class Customer {

    private Long id;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomerDao customerDao;

    private List<CustomerOrder> orders;

    public Customer() {
    }

    public Customer(Long id) {
        this.id = id;
    }

    public Customer(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both references, so getOrders (when not cached), delete, update and
        // refresh then throw DaoException.
        customerDao = daoSession != null ? daoSession.getCustomerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<CustomerOrder> getOrders() {
        // The query runs outside the lock, so two threads may both query. The first result stored
        // wins and later ones are discarded.
        if (orders == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderDao targetDao = daoSession.getCustomerOrderDao();
            // Throws NullPointerException when id is null, as it is for a customer built without
            // one.
            List<CustomerOrder> orders_New = targetDao.queryCustomerOrders(id.longValue());
            synchronized (this) {
                if(orders == null) {
                    orders = orders_New;
                }
            }
        }
        return orders;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetOrders() {
        // Only the cache is cleared; the next getOrders call queries again and needs an attached
        // session.
        orders = null;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (customerDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        customerDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (customerDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        customerDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (customerDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        customerDao.refresh(this);
    }

}

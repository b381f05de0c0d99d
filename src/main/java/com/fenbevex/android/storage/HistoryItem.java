/*
 * Holds one stored activity record as a greenDAO entity, with a lazily resolved link to its parent
 * History through historyId. A caller builds or loads the object, then calls attach with a
 * DaoSession. Only after that do getHistory, delete, update and refresh work; each throws
 * DaoException while the session or DAO is null. getHistory and setHistory share the history,
 * historyId and history__resolvedKey fields, and together keep the cached parent matched to the
 * key it was loaded for.
 */
package com.fenbevex.android.storage;

import de.greenrobot.dao.DaoException;

public class HistoryItem {

    private Long id;
    private Double speed;
    private java.util.Date dateAdded;
    private java.util.Date dateStarted;
    private Double calorie;
    private String source;
    private Double distance;
    private Long duration;
    private String type;
    /**
     * Foreign key of the parent History; changing it through setHistoryId leaves the cached parent
     * in place until getHistory notices the mismatch on its next call.
     */
    private Long historyId;

    /**
     * Key for which history was last loaded or set; while it is null, getHistory always queries.
     */
    private Long history__resolvedKey;


    /**
     * Transient, so these references are not carried through Java serialization and a deserialized
     * entity needs attach again.
     */
    private transient DaoSession daoSession;
    private transient HistoryItemDao myDao;

    private History history;

    public HistoryItem() {
    }

    public HistoryItem(Long id) {
        this.id = id;
    }

    public HistoryItem(Long id, Double speed, java.util.Date dateAdded, java.util.Date dateStarted, Double calorie, String source, Double distance, Long duration, String type, Long historyId) {
        this.id = id;
        this.speed = speed;
        this.dateAdded = dateAdded;
        this.dateStarted = dateStarted;
        this.calorie = calorie;
        this.source = source;
        this.distance = distance;
        this.duration = duration;
        this.type = type;
        this.historyId = historyId;
    }

    /**
     * Passing null detaches: both the session and the DAO become null.
     */
    public void attach(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHistoryItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public java.util.Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(java.util.Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public java.util.Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(java.util.Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    /** To-one relationship, loaded again whenever the key has changed. */
    public History getHistory() {
        Long __key = this.historyId;
        // Reloads only when the cached key differs; e.g. with resolved key 5 and historyId 5 the
        // cached parent is returned, and after setHistoryId(7) the next call loads key 7 and
        // caches it under 7.
        if (history__resolvedKey == null || !history__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and only the paired assignment of parent and key is
            // synchronized on this entity.
            History historyNew = daoSession.getHistoryDao().load(__key);
            synchronized (this) {
                history = historyNew;
            	history__resolvedKey = __key;
            }
        }
        return history;
    }

    public void setHistory(History history) {
        synchronized (this) {
            this.history = history;
            // Setting a parent also rewrites historyId and marks it resolved, so a following
            // getHistory returns this object without a query; null clears both.
            historyId = history == null ? null : history.getId();
            history__resolvedKey = historyId;
        }
    }

    /** Deletes this entity; it must be attached to a DAO session. */
    public void delete() {
        // myDao is set only by attach, so an entity made with a constructor and never attached
        // fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Updates this entity; it must be attached to a DAO session. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Reloads this entity; it must be attached to a DAO session. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}

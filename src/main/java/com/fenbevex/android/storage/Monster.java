package com.fenbevex.android.storage;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Monster entity with two lazily loaded to-many lists of MonsterCustomization: the ones it wears
 * (currentUsedMonsterId) and the ones unlocked for it (currentUnlockedMonsterId). Relation access
 * and delete/update/refresh need an attached session.
 */
public class Monster {

    private Long id;
    private Integer currentBathes;
    private Integer currentLevel;
    private Long currentPats;
    private Integer currentPlays;
    private String name;
    private Integer order;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MonsterDao myDao;

    private List<MonsterCustomization> currentCustomizations;
    private List<MonsterCustomization> unlockedCustomizations;

    public Monster() {
    }

    public Monster(Long id) {
        this.id = id;
    }

    public Monster(Long id, Integer currentBathes, Integer currentLevel, Long currentPats, Integer currentPlays, String name, Integer order) {
        this.id = id;
        this.currentBathes = currentBathes;
        this.currentLevel = currentLevel;
        this.currentPats = currentPats;
        this.currentPlays = currentPlays;
        this.name = name;
        this.order = order;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMonsterDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCurrentBathes() {
        return currentBathes;
    }

    public void setCurrentBathes(Integer currentBathes) {
        this.currentBathes = currentBathes;
    }

    public Integer getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Integer currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Long getCurrentPats() {
        return currentPats;
    }

    public void setCurrentPats(Long currentPats) {
        this.currentPats = currentPats;
    }

    public Integer getCurrentPlays() {
        return currentPlays;
    }

    public void setCurrentPlays(Integer currentPlays) {
        this.currentPlays = currentPlays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<MonsterCustomization> getCurrentCustomizations() {
        if (currentCustomizations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MonsterCustomizationDao targetDao = daoSession.getMonsterCustomizationDao();
            List<MonsterCustomization> currentCustomizationsNew = targetDao._queryMonster_CurrentCustomizations(id);
            synchronized (this) {
                if(currentCustomizations == null) {
                    currentCustomizations = currentCustomizationsNew;
                }
            }
        }
        return currentCustomizations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCurrentCustomizations() {
        currentCustomizations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<MonsterCustomization> getUnlockedCustomizations() {
        if (unlockedCustomizations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MonsterCustomizationDao targetDao = daoSession.getMonsterCustomizationDao();
            List<MonsterCustomization> unlockedCustomizationsNew = targetDao._queryMonster_UnlockedCustomizations(id);
            synchronized (this) {
                if(unlockedCustomizations == null) {
                    unlockedCustomizations = unlockedCustomizationsNew;
                }
            }
        }
        return unlockedCustomizations;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUnlockedCustomizations() {
        unlockedCustomizations = null;
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}

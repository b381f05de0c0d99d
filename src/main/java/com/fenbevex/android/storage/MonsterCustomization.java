package com.fenbevex.android.storage;

import de.greenrobot.dao.DaoException;

/**
 * Customization (add-on) entity. currentUsedMonsterId names the monster wearing it,
 * currentUnlockedMonsterId the monster it is unlocked for; order is its position in that monster's
 * customization list.
 */
public class MonsterCustomization {

    private Long id;
    private Integer currentLevel;
    private Integer order;
    private Long currentUsedMonsterId;
    private Long currentUnlockedMonsterId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MonsterCustomizationDao myDao;

    private Monster monster;
    private Long monster__resolvedKey;


    public MonsterCustomization() {
    }

    public MonsterCustomization(Long id) {
        this.id = id;
    }

    public MonsterCustomization(Long id, Integer currentLevel, Integer order, Long currentUsedMonsterId, Long currentUnlockedMonsterId) {
        this.id = id;
        this.currentLevel = currentLevel;
        this.order = order;
        this.currentUsedMonsterId = currentUsedMonsterId;
        this.currentUnlockedMonsterId = currentUnlockedMonsterId;
    }

    /** Attaches this entity to a DAO session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMonsterCustomizationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(Integer currentLevel) {
        this.currentLevel = currentLevel;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getCurrentUsedMonsterId() {
        return currentUsedMonsterId;
    }

    public void setCurrentUsedMonsterId(Long currentUsedMonsterId) {
        this.currentUsedMonsterId = currentUsedMonsterId;
    }

    public Long getCurrentUnlockedMonsterId() {
        return currentUnlockedMonsterId;
    }

    public void setCurrentUnlockedMonsterId(Long currentUnlockedMonsterId) {
        this.currentUnlockedMonsterId = currentUnlockedMonsterId;
    }

    /** To-one relationship (the wearing monster), loaded again whenever the key has changed. */
    public Monster getMonster() {
        Long __key = this.currentUsedMonsterId;
        if (monster__resolvedKey == null || !monster__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MonsterDao targetDao = daoSession.getMonsterDao();
            Monster monsterNew = targetDao.load(__key);
            synchronized (this) {
                monster = monsterNew;
            	monster__resolvedKey = __key;
            }
        }
        return monster;
    }

    public void setMonster(Monster monster) {
        synchronized (this) {
            this.monster = monster;
            currentUsedMonsterId = monster == null ? null : monster.getId();
            monster__resolvedKey = currentUsedMonsterId;
        }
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

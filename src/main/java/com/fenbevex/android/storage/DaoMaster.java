/*
 * Static helpers create or drop every table through each DAO's static methods, and OpenHelper
 * wires them into SQLiteOpenHelper so a new database gets all tables at SCHEMA_VERSION.
 * DevOpenHelper handles any version change by dropping every table and recreating it, so stored
 * rows do not survive an upgrade. An instance registers each DAO class with the greenDAO base
 * master, which fills daoConfigMap. newSession then hands that map to a DaoSession, which clones
 * each config with the chosen identity scope.
 */
package com.fenbevex.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 8): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base master; once raised, Android calls onUpgrade on
     * existing databases, and in DevOpenHelper that wipes all data.
     */
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The order matches dropAllTables and the registration list. With ifNotExists false, each
        // CREATE fails if the table already exists.
        AchievementDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        BasicProfileDao.createTable(db, ifNotExists);
        ConfigDao.createTable(db, ifNotExists);
        ConnectProfileDao.createTable(db, ifNotExists);
        DailyGiftDao.createTable(db, ifNotExists);
        FoodDao.createTable(db, ifNotExists);
        CurrentDao.createTable(db, ifNotExists);
        SNSFriendDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        HistoryItemDao.createTable(db, ifNotExists);
        MonsterDao.createTable(db, ifNotExists);
        MonsterCustomizationDao.createTable(db, ifNotExists);
        NewStatusDao.createTable(db, ifNotExists);
        OtherDao.createTable(db, ifNotExists);
        SensitiveProfileDao.createTable(db, ifNotExists);
        SettingDao.createTable(db, ifNotExists);
        ShopDao.createTable(db, ifNotExists);
        SyncDao.createTable(db, ifNotExists);
        WorldDao.createTable(db, ifNotExists);
        CustomerDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        LimitedOfferDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is skipped instead of raising an SQL error, so a
        // partly built schema can still be dropped.
        AchievementDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        BasicProfileDao.dropTable(db, ifExists);
        ConfigDao.dropTable(db, ifExists);
        ConnectProfileDao.dropTable(db, ifExists);
        DailyGiftDao.dropTable(db, ifExists);
        FoodDao.dropTable(db, ifExists);
        CurrentDao.dropTable(db, ifExists);
        SNSFriendDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        HistoryItemDao.dropTable(db, ifExists);
        MonsterDao.dropTable(db, ifExists);
        MonsterCustomizationDao.dropTable(db, ifExists);
        NewStatusDao.dropTable(db, ifExists);
        OtherDao.dropTable(db, ifExists);
        SensitiveProfileDao.dropTable(db, ifExists);
        SettingDao.dropTable(db, ifExists);
        ShopDao.dropTable(db, ifExists);
        SyncDao.dropTable(db, ifExists);
        WorldDao.dropTable(db, ifExists);
        CustomerDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        LimitedOfferDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because onUpgrade is left to subclasses; the version handed to the platform is
     * always SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onCreate only when the database is first created, which is
            // why createAllTables gets false and plain CREATE statements.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps tables missing from the old file from failing the drop; onCreate
            // then rebuilds everything, so rows are discarded whatever the old and new versions
            // are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Every DAO used by DaoSession must be registered here, because the session looks each one up
     * in daoConfigMap and clones it; a missing entry makes get return null and the clone call
     * throw.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AchievementDao.class);
        registerDaoClass(MessageDao.class);
        // The raw Class cast sidesteps compile-time generic checking for this one DAO; casts have
        // no effect at runtime.
        registerDaoClass((Class) BasicProfileDao.class);
        registerDaoClass(ConfigDao.class);
        registerDaoClass(ConnectProfileDao.class);
        registerDaoClass(DailyGiftDao.class);
        registerDaoClass(FoodDao.class);
        registerDaoClass(CurrentDao.class);
        registerDaoClass(SNSFriendDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(HistoryItemDao.class);
        registerDaoClass(MonsterDao.class);
        registerDaoClass(MonsterCustomizationDao.class);
        registerDaoClass(NewStatusDao.class);
        registerDaoClass(OtherDao.class);
        registerDaoClass(SensitiveProfileDao.class);
        registerDaoClass(SettingDao.class);
        registerDaoClass(ShopDao.class);
        registerDaoClass(SyncDao.class);
        registerDaoClass(WorldDao.class);
        registerDaoClass(CustomerDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(LimitedOfferDao.class);
    }
    
    /**
     * The session scope means that within one session, loading the same key returns the same
     * cached entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the scope, for example IdentityScopeType.None, so no objects are cached
     * across queries.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Same as {@link #newSession()}. */
    public DaoSession createSession() {
        // Delegates to newSession, so it also uses the session scope.
        return newSession();
    }
    
}

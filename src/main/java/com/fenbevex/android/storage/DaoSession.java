/*
 * Holds one DAO of each of 24 kinds, all built over the same SQLiteDatabase and bound to this
 * session. For each DAO, the constructor clones the DaoConfig from DaoMaster's map, gives the copy
 * an identity scope of the requested type, and builds the DAO on it. It then registers the DAO
 * under its entity class so the base session's class-based insert, load and delete calls can find
 * it. Because configs are cloned, each session keeps its own identity caches, and clear empties
 * them all. Most DAOs can be reached through two or three getter names that return the same
 * instance.
 */
package com.fenbevex.android.storage;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Several field names differ from their DAO class,
     * for example statsRecordDaoConfig feeds ConfigDao, friendDaoConfig feeds SNSFriendDao and
     * locationRecordDaoConfig feeds SettingDao, so pair them through the constructor rather than
     * by name.
     */
    private final DaoConfig achievementRecordDaoConfig;
    private final DaoConfig message2DaoConfig;
    private final DaoConfig profileRecordDaoConfig;
    private final DaoConfig statsRecordDaoConfig;
    private final DaoConfig connectProfileDataDaoConfig;
    private final DaoConfig dailyGiftDaoConfig;
    private final DaoConfig foodDaoConfig;
    private final DaoConfig currentStatsDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig friend2DaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig historyItemDaoConfig;
    private final DaoConfig monsterDaoConfig;
    private final DaoConfig monsterCustomizationDaoConfig;
    private final DaoConfig playerSettingsDaoConfig;
    private final DaoConfig userStatusDaoConfig;
    private final DaoConfig sensitiveProfileDaoConfig;
    private final DaoConfig locationRecordDaoConfig;
    private final DaoConfig shopRecordDaoConfig;
    private final DaoConfig syncRecordDaoConfig;
    private final DaoConfig worldRecordDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig customerOrderDaoConfig;
    private final DaoConfig limitedOfferDaoConfig;

    /**
     * Created once per session and final; every getter below returns one of these instances and
     * never builds a new DAO.
     */
    private final AchievementDao achievementDao;
    
    private final MessageDao messageDao;
    
    private final BasicProfileDao basicProfileDao;
    
    private final ConfigDao configDao;
    
    private final ConnectProfileDao connectProfileDao;
    
    private final DailyGiftDao dailyGiftDao;
    
    private final FoodDao foodDao;
    
    private final CurrentDao currentDao;
    
    private final SNSFriendDao snsFriendDao;
    
    private final FriendDao friendDao;
    
    private final HistoryDao historyDao;
    
    private final HistoryItemDao historyItemDao;
    
    private final MonsterDao monsterDao;
    
    private final MonsterCustomizationDao monsterCustomizationDao;
    
    private final NewStatusDao newStatusDao;
    
    private final OtherDao otherDao;
    
    private final SensitiveProfileDao sensitiveProfileDao;
    
    private final SettingDao settingDao;
    
    private final ShopDao shopDao;
    
    private final SyncDao syncDao;
    
    private final WorldDao worldDao;
    
    private final CustomerDao customerDao;
    
    private final OrderDao orderDao;
    
    private final LimitedOfferDao limitedOfferDao;
    

    /**
     * The type applies to all 24 DAOs alike. daoConfigMap must hold an entry for every DAO class
     * used below, as DaoMaster's constructor provides, or get returns null and clone throws
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps the database and the entity-to-DAO registry that registerDao
        // fills below.
        super(db);

        // clone keeps this session's scope apart from other sessions built from the same map;
        // initIdentityScope then sets up the scope of the given type on the copy only.
        achievementRecordDaoConfig = daoConfigMap.get(AchievementDao.class).clone();
        achievementRecordDaoConfig.initIdentityScope(type);

        message2DaoConfig = daoConfigMap.get(MessageDao.class).clone();
        message2DaoConfig.initIdentityScope(type);

        profileRecordDaoConfig = daoConfigMap.get(BasicProfileDao.class).clone();
        profileRecordDaoConfig.initIdentityScope(type);

        // ConfigDao's config is stored under the name statsRecordDaoConfig, matching the
        // StatsRecord registration below.
        statsRecordDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        statsRecordDaoConfig.initIdentityScope(type);

        connectProfileDataDaoConfig = daoConfigMap.get(ConnectProfileDao.class).clone();
        connectProfileDataDaoConfig.initIdentityScope(type);

        dailyGiftDaoConfig = daoConfigMap.get(DailyGiftDao.class).clone();
        dailyGiftDaoConfig.initIdentityScope(type);

        foodDaoConfig = daoConfigMap.get(FoodDao.class).clone();
        foodDaoConfig.initIdentityScope(type);

        currentStatsDaoConfig = daoConfigMap.get(CurrentDao.class).clone();
        currentStatsDaoConfig.initIdentityScope(type);

        // SNSFriendDao's config goes into friendDaoConfig and FriendDao's into friend2DaoConfig,
        // consistent with the Friend and Friend2 registrations further down.
        friendDaoConfig = daoConfigMap.get(SNSFriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        friend2DaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friend2DaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        historyItemDaoConfig = daoConfigMap.get(HistoryItemDao.class).clone();
        historyItemDaoConfig.initIdentityScope(type);

        monsterDaoConfig = daoConfigMap.get(MonsterDao.class).clone();
        monsterDaoConfig.initIdentityScope(type);

        monsterCustomizationDaoConfig = daoConfigMap.get(MonsterCustomizationDao.class).clone();
        monsterCustomizationDaoConfig.initIdentityScope(type);

        // NewStatusDao pairs with playerSettingsDaoConfig and OtherDao with userStatusDaoConfig,
        // matching the PlayerSettings and UserStatus registrations below.
        playerSettingsDaoConfig = daoConfigMap.get(NewStatusDao.class).clone();
        playerSettingsDaoConfig.initIdentityScope(type);

        userStatusDaoConfig = daoConfigMap.get(OtherDao.class).clone();
        userStatusDaoConfig.initIdentityScope(type);

        sensitiveProfileDaoConfig = daoConfigMap.get(SensitiveProfileDao.class).clone();
        sensitiveProfileDaoConfig.initIdentityScope(type);

        // SettingDao is built on locationRecordDaoConfig and later registered for LocationRecord
        // entities.
        locationRecordDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        locationRecordDaoConfig.initIdentityScope(type);

        shopRecordDaoConfig = daoConfigMap.get(ShopDao.class).clone();
        shopRecordDaoConfig.initIdentityScope(type);

        syncRecordDaoConfig = daoConfigMap.get(SyncDao.class).clone();
        syncRecordDaoConfig.initIdentityScope(type);

        worldRecordDaoConfig = daoConfigMap.get(WorldDao.class).clone();
        worldRecordDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        customerOrderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        customerOrderDaoConfig.initIdentityScope(type);

        limitedOfferDaoConfig = daoConfigMap.get(LimitedOfferDao.class).clone();
        limitedOfferDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped. Each receives this session, which an
        // entity's __setDaoSession later needs to resolve relations such as Customer.getOrders.
        achievementDao = new AchievementDao(achievementRecordDaoConfig, this);
        messageDao = new MessageDao(message2DaoConfig, this);
        basicProfileDao = new BasicProfileDao(profileRecordDaoConfig, this);
        configDao = new ConfigDao(statsRecordDaoConfig, this);
        connectProfileDao = new ConnectProfileDao(connectProfileDataDaoConfig, this);
        dailyGiftDao = new DailyGiftDao(dailyGiftDaoConfig, this);
        foodDao = new FoodDao(foodDaoConfig, this);
        currentDao = new CurrentDao(currentStatsDaoConfig, this);
        snsFriendDao = new SNSFriendDao(friendDaoConfig, this);
        friendDao = new FriendDao(friend2DaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        historyItemDao = new HistoryItemDao(historyItemDaoConfig, this);
        monsterDao = new MonsterDao(monsterDaoConfig, this);
        monsterCustomizationDao = new MonsterCustomizationDao(monsterCustomizationDaoConfig, this);
        newStatusDao = new NewStatusDao(playerSettingsDaoConfig, this);
        otherDao = new OtherDao(userStatusDaoConfig, this);
        sensitiveProfileDao = new SensitiveProfileDao(sensitiveProfileDaoConfig, this);
        settingDao = new SettingDao(locationRecordDaoConfig, this);
        shopDao = new ShopDao(shopRecordDaoConfig, this);
        syncDao = new SyncDao(syncRecordDaoConfig, this);
        worldDao = new WorldDao(worldRecordDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        orderDao = new OrderDao(customerOrderDaoConfig, this);
        limitedOfferDao = new LimitedOfferDao(limitedOfferDaoConfig, this);

        // Maps entity classes to DAOs for the base session's class-based calls; an entity class
        // missing here cannot be used with those calls.
        registerDao(AchievementRecord.class, achievementDao);
        registerDao(Message2.class, messageDao);
        registerDao(ProfileRecord.class, basicProfileDao);
        registerDao(StatsRecord.class, configDao);
        registerDao(ConnectProfileData.class, connectProfileDao);
        registerDao(DailyGift.class, dailyGiftDao);
        registerDao(Food.class, foodDao);
        registerDao(CurrentStats.class, currentDao);
        // Friend goes to snsFriendDao and Friend2 to friendDao, so swapping the two routes writes
        // to the other table.
        registerDao(Friend.class, snsFriendDao);
        registerDao(Friend2.class, friendDao);
        registerDao(History.class, historyDao);
        registerDao(HistoryItem.class, historyItemDao);
        registerDao(Monster.class, monsterDao);
        registerDao(MonsterCustomization.class, monsterCustomizationDao);
        registerDao(PlayerSettings.class, newStatusDao);
        registerDao(UserStatus.class, otherDao);
        registerDao(SensitiveProfile.class, sensitiveProfileDao);
        registerDao(LocationRecord.class, settingDao);
        registerDao(ShopRecord.class, shopDao);
        registerDao(SyncRecord.class, syncDao);
        registerDao(WorldRecord.class, worldDao);
        registerDao(Customer.class, customerDao);
        registerDao(CustomerOrder.class, orderDao);
        registerDao(LimitedOffer.class, limitedOfferDao);
    }
    
    /**
     * Empties each DAO's identity cache so later loads read rows from the database again instead
     * of returning cached objects; the database itself is untouched.
     */
    public void clear() {
        achievementRecordDaoConfig.getIdentityScope().clear();
        message2DaoConfig.getIdentityScope().clear();
        profileRecordDaoConfig.getIdentityScope().clear();
        statsRecordDaoConfig.getIdentityScope().clear();
        connectProfileDataDaoConfig.getIdentityScope().clear();
        dailyGiftDaoConfig.getIdentityScope().clear();
        foodDaoConfig.getIdentityScope().clear();
        currentStatsDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        friend2DaoConfig.getIdentityScope().clear();
        historyDaoConfig.getIdentityScope().clear();
        historyItemDaoConfig.getIdentityScope().clear();
        monsterDaoConfig.getIdentityScope().clear();
        monsterCustomizationDaoConfig.getIdentityScope().clear();
        playerSettingsDaoConfig.getIdentityScope().clear();
        userStatusDaoConfig.getIdentityScope().clear();
        sensitiveProfileDaoConfig.getIdentityScope().clear();
        locationRecordDaoConfig.getIdentityScope().clear();
        shopRecordDaoConfig.getIdentityScope().clear();
        syncRecordDaoConfig.getIdentityScope().clear();
        worldRecordDaoConfig.getIdentityScope().clear();
        customerDaoConfig.getIdentityScope().clear();
        customerOrderDaoConfig.getIdentityScope().clear();
        limitedOfferDaoConfig.getIdentityScope().clear();
    }

    /**
     * This getter and the next return the same DAO, so callers using either name share one
     * instance and one identity cache.
     */
    public AchievementDao getAchievementRecordDao() {
        return achievementDao;
    }

    public AchievementDao getAchievementDao() {
        return achievementDao;
    }

    public MessageDao getMessage2Dao() {
        return messageDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public BasicProfileDao getProfileRecordDao() {
        return basicProfileDao;
    }

    public BasicProfileDao getBasicProfileDao() {
        return basicProfileDao;
    }

    /**
     * ConfigDao is the DAO registered for StatsRecord entities.
     */
    public ConfigDao getStatsRecordDao() {
        return configDao;
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    /**
     * A third name for configDao; all three ConfigDao getters return the same object.
     */
    public ConfigDao getConfigJsonDao() {
        return configDao;
    }

    public ConnectProfileDao getConnectProfileDataDao() {
        return connectProfileDao;
    }

    public ConnectProfileDao getConnectProfileDao() {
        return connectProfileDao;
    }

    public DailyGiftDao getDailyGiftDao() {
        return dailyGiftDao;
    }

    public DailyGiftDao getDailyGiftRecordDao() {
        return dailyGiftDao;
    }

    public FoodDao getFoodDao() {
        return foodDao;
    }

    public CurrentDao getCurrentStatsDao() {
        return currentDao;
    }

    public CurrentDao getCurrentDao() {
        return currentDao;
    }

    /**
     * Returns FriendDao, which serves Friend2 (a follow); SNS contacts are in getSNSFriendDao.
     */
    public FriendDao getFriendDao() {
        return friendDao;
    }

    /**
     * Returns SNSFriendDao, which serves Friend (an SNS contact).
     */
    public SNSFriendDao getSNSFriendDao() {
        return snsFriendDao;
    }

    /**
     * Another name for snsFriendDao, the same object that getSNSFriendDao returns.
     */
    public SNSFriendDao getOrmmanDao() {
        return snsFriendDao;
    }

    /**
     * The same FriendDao as getFriendDao, serving Friend2 rows.
     */
    public FriendDao getFriend2Dao() {
        return friendDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public HistoryItemDao getHistoryItemDao() {
        return historyItemDao;
    }

    public MonsterDao getMonsterDao() {
        return monsterDao;
    }

    public MonsterCustomizationDao getMonsterCustomizationDao() {
        return monsterCustomizationDao;
    }

    /**
     * NewStatusDao serves PlayerSettings entities, per the registration in the constructor.
     */
    public NewStatusDao getPlayerSettingsDao() {
        return newStatusDao;
    }

    public NewStatusDao getNewStatusDao() {
        return newStatusDao;
    }

    /**
     * OtherDao serves UserStatus entities.
     */
    public OtherDao getUserStatusDao() {
        return otherDao;
    }

    public OtherDao getOtherDao() {
        return otherDao;
    }

    public SensitiveProfileDao getSensitiveProfileDao() {
        return sensitiveProfileDao;
    }

    /**
     * SettingDao serves LocationRecord entities, per the registration in the constructor.
     */
    public SettingDao getLocationRecordDao() {
        return settingDao;
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }

    public ShopDao getShopRecordDao() {
        return shopDao;
    }

    public ShopDao getShopDao() {
        return shopDao;
    }

    public SyncDao getSyncRecordDao() {
        return syncDao;
    }

    public SyncDao getSyncDao() {
        return syncDao;
    }

    public WorldDao getWorldRecordDao() {
        return worldDao;
    }

    public WorldDao getWorldDao() {
        return worldDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    /**
     * Customer.getOrders calls this getter to run queryCustomerOrders; getOrderDao returns the
     * same instance.
     */
    public OrderDao getCustomerOrderDao() {
        return orderDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public LimitedOfferDao getLimitedOfferDao() {
        return limitedOfferDao;
    }

}

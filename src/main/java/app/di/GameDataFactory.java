/*
 * Keeps one shared instance that lazily parses plist assets into configuration nodes, loads the
 * player's saved records through a DAO session, and derives level-based experience and crystal
 * values from those configurations. Nodes are found by name in configById, and each typed getter
 * first loads its asset when that asset's flag is unset. Level values come from cached tables of
 * [percent, value] rows that buildPercentTable creates and extendPercentTable lengthens on demand.
 * loadSession applies stored settings to the global constants, loads the id-1 records, resolves
 * the current world and then sums the owned and crystal bonuses; add-on functions met while
 * summing also change global constants.
 */
package app.di;

import app.crystal.BigNumber;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.StatsRecord;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.util.UITool;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

/**
 * Provides access to profile, game, and level configurations.
 * The plist configurations are loaded lazily. This is a singleton class, use getInstance().
 */
public class GameDataFactory {
    
    public static final String TAG = "GameDataFactory";

    /**
     * Constant names double as configById keys: getProductConfig loads the data plist if its flag
     * is unset and then looks up kind.name(), so a renamed constant no longer finds its node. Only
     * VoucherProducts is read in this class, by getProductById.
     */
    public enum ProductPlistKind {
        CrystalProducts,

        VoucherProducts,
        
        Sync,

        NewStatus,

        Tutorial,

        Achievement,
    }

    public enum ProgressKind {
        World,

        Current,

        Config,

        NewStatus,

        Crystal,

        Other
    }

    // Following contains enum "cases" supported in Monster.plist
    public enum MonsterPlistKind {
        /**
         * Each constant's name() is the configById key used by getMonsterConfig. Monster is
         * searched by getMonsterById, AddonConfigurations and MonsterConfigurations supply the
         * start values and percent configurations behind the add-on and monster tables, and
         * AddonFunctionConfigurations supplies the function entries that refreshOwnedBonus
         * applies.
         */
        Monster,
        
        AddonConfigurations,

        MonsterConfigurations,

        AddonFunctionConfigurations,
        
        AddonFunctionalDescription,
    }

    public enum WorldPlistKind {
        /**
         * Keys used by getWorldConfig: WorldConfigurations holds the per-key exp and crystal
         * settings behind the world tables, and World is the node searched by getWorldById.
         */
        WorldConfigurations,

        World,
    }

    public enum FoodPlistKind {
        /**
         * Keys used by getFoodConfig; grantFoodRewards reads only Food, expecting a list of
         * entries that each carry string level and id children.
         */
        FoodConfigurations,

        FoodFunctions,
        
        FoodFunctionalDescriptions,

        Food,
    }

    // This utility map contains the food entries (map value) for each food level (map key)
    HashMap<Integer, ArrayList<PListNode>> foodLevelMap;

    /**
     * Created eagerly during class initialisation, so getInstance never returns null and the
     * private constructor runs once.
     */
    private static GameDataFactory INSTANCE = new GameDataFactory(); // For Singleton Pattern

    // Flags telling whether each plist file has already been loaded
    boolean dataLoaded;   // Contains plist configs of in-game vouchers, crystals, achievements, etc.

    boolean worldLoaded;  // Contains plist configs of worlds (maps) information

    boolean monsterLoaded;// Contains plist configs of monsters, add-ons, and their relationship configurations

    boolean foodLoaded;   // Contains plist configs of food rewards configurations

    public float expScale = 1.0f;

    public float crystalScale = 1.0f;

    public float dropScale = 1.0f;

    public float bonusScale = 1.0f;

    // Following collection contains the loaded plist configuration nodes keyed by their names
    HashMap<String, PListNode> configById = new HashMap<String, PListNode>();

    // Following tables are keyed by the configuration id of the collection (add-ons, monsters, worlds)
    HashMap<String, ArrayList<Object[]>> monsterExpTables = new HashMap<String, ArrayList<Object[]>>();

    /**
     * Every table row is an Object[] of {Float percent, BigNumber value}; row i holds the value
     * for level i + 1, and its percent is the growth that produces row i + 1. The maps are keyed
     * by addonKey, monsterKey or worldKey strings.
     */
    HashMap<String, ArrayList<Object[]>> monsterCrystalTables = new HashMap<String, ArrayList<Object[]>>();

    HashMap<String, ArrayList<Object[]>> addonExpTables = new HashMap<String, ArrayList<Object[]>>();

    HashMap<String, ArrayList<Object[]>> addonCrystalTables = new HashMap<String, ArrayList<Object[]>>();

    HashMap<String, ArrayList<Object[]>> worldExpTables = new HashMap<String, ArrayList<Object[]>>();

    HashMap<String, ArrayList<Object[]>> worldCrystalTables = new HashMap<String, ArrayList<Object[]>>();

    /**
     * Sum of add-on exp and world exp built by refreshOwnedBonus; it reads 1 until the first
     * refresh, which restarts it at 0.
     */
    private BigNumber ownedBonus = new BigNumber("1");

    /**
     * Sum of monster crystal values from refreshCrystalBonus; 1 until the first refresh.
     */
    private BigNumber crystalBonus = new BigNumber("1");

    /**
     * Overwritten by each loadMonsterTables call with that node's LevelsPer value, so it reflects
     * the monster configuration loaded most recently.
     */
    private int levelsPerMonster = 100;

    private ArrayList<String> addonNames = new ArrayList<String>();

    private ArrayList<String> monsterNames = new ArrayList<String>();

    /**
     * Keyed by each Monster's id as a string; TreeMap orders these keys as text, so with ids 2 and
     * 10 the key "10" comes first.
     */
    private TreeMap<String, Monster> worldsByName = new TreeMap<String, Monster>();

    /**
     * Set by loadCurrentWorld; while null, refreshOwnedBonus leaves the owned bonus at 0 and skips
     * every add-on and world step.
     */
    private Monster currentWorld;

    /**
     * Filled by loadSession with the record of id 1 from the setting DAO; null until then.
     */
    private LocationRecord player;

    /**
     * Record of id 1 from the config DAO, reloaded by every applySettings call; its non-null
     * fields override the defaults in the global constants.
     */
    private StatsRecord settings;

    /**
     * Record of id 1 from the current DAO; its monster id chooses currentWorld.
     */
    private CurrentStats progress;

    private GameDataFactory() {}

    public ArrayList<String> getAddonNames() {
        return addonNames;
    }

    /**
     * Rebuilds the list from scratch with the id of every WorldRecord as a string; callers holding
     * a list returned earlier by getAddonNames keep the old instance.
     */
    public void loadAddonNames() {
        addonNames = new ArrayList<String>();

        synchronized (addonNames) {
            for (WorldRecord record : FenbevexApplicationContext.getInstance().getDaoSession().getWorldDao().loadAll()) {
                addonNames.add(record.getId().toString());
            }
        }
    }

    public ArrayList<String> getMonsterNames() {
        return monsterNames;
    }

    /**
     * Same rebuild as loadAddonNames, but from the MonsterCustomization ids.
     */
    public void loadMonsterNames() {
        monsterNames = new ArrayList<String>();

        synchronized (monsterNames) {
            for (MonsterCustomization record : FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().loadAll()) {
                monsterNames.add(record.getId().toString());
            }
        }
    }

    public TreeMap<String, Monster> getWorldsByName() {
        return worldsByName;
    }

    /**
     * Replaces the map with a new one holding every stored Monster under its id string; when the
     * DAO returns null the map stays empty.
     */
    public void loadWorldsByName() {
        worldsByName = new TreeMap<String, Monster>();

        synchronized (worldsByName) {
            List<Monster> monsters = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().loadAll();
            if (monsters != null) {
                for (Monster m : monsters) {
                    worldsByName.put(m.getId().toString(), m);
                }
            }
        }
    }

    /**
     * A stored zero is replaced by 1 and kept, so this never returns 0; negative values pass
     * through unchanged.
     */
    public int getLevelsPerMonster() {
        if (this.levelsPerMonster == 0) {
            this.levelsPerMonster = 1;
        }

        return this.levelsPerMonster;
    }

    public BigNumber getOwnedBonusCopy() {
        // Builds a new BigNumber from the string form, so changing the returned value does not
        // alter ownedBonus.
        return new BigNumber(ownedBonus.toStringValue()); // Return a copy
    }

    /**
     * Recomputes ownedBonus from zero: for each add-on customization of a monster with id below 12
     * it either applies the add-on's function to the global constants or adds the add-on's exp,
     * then adds the exp of every saved world at its current level. Needs currentWorld set, as
     * loadSession does by calling loadCurrentWorld first.
     */
    public void refreshOwnedBonus() {
        synchronized (ownedBonus) {
            ownedBonus = new BigNumber("0");

            if (currentWorld != null) {
                // Make sure those global variables are refreshed
                applySettings(FenbevexApplicationContext.getInstance().getDaoSession());

                List<MonsterCustomization> list = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().loadAll();

                // Add-on function definitions used to apply the add-on effects
                PListNode base = getMonsterConfig(MonsterPlistKind.AddonFunctionConfigurations);

                for (MonsterCustomization r : list) {
                    Long monsterId = r.getCurrentUnlockedMonsterId();
                    Monster monster = r.getMonster();
                    int count = r.getCurrentLevel();
                    // The monster's order chooses the add-on table (addon_<order>_<customization
                    // order>); a customization with no monster uses order 1.
                    int monsterLevel = (monster != null) ? monster.getOrder() : 1;

                    // Only unlocked monster ids below 12 are evaluated and a null id skips the
                    // record; loadCurrentWorld applies the same upper limit by resetting ids above
                    // 11.
                    if (monsterId != null && monsterId < 12) {

                        String monsterKey = monsterId.toString();
                        String addonKey = r.getId().toString();

                        // Begin evaluating the effect of add-ons to current monster
                        PListNode monsterRoot = getMonsterById(monsterKey);

                        if (monsterRoot != null) {
                            // Retrieve current add-on configurations node
                            PListNode customizations = monsterRoot.query("->customizations->[id=" + addonKey + "]");

                            if (customizations != null && "dict".equals(customizations.type)) {
                                // An entry with a functionId applies that function to the global
                                // constants; an entry without one contributes exp to ownedBonus
                                // instead, never both.
                                PListNode fId = customizations.getChild("functionId");

                                if (fId != null) {
                                    String functionId = (String) fId.value;
                                    PListNode functions = base;

                                    if (functions != null) {
                                        PListNode function = functions.query("->[id=" + functionId + "]");

                                        if (function != null) {
                                            PListNode t = function.getChild("type");
                                            // A missing type yields the empty string, which
                                            // matches no branch below, so the function then has no
                                            // effect.
                                            String type = (t != null) ? (String) t.value : ""; // "Addon_..."

                                            PListNode q = function.getChild("quantity");
                                            float quantity = 0f;

                                            if (q != null) {
                                                // A quantity that is not a number, is null or is not
                                                // a String is caught here and counts as 0, leaving
                                                // the constant unchanged.
                                                try {
                                                    quantity = Float.parseFloat((String) q.value);
                                                } catch (Exception e) {
                                                    quantity = 0f;
                                                }
                                            }

                                            // Decreases are scaled by the customization's current
                                            // level and clamped at 1: with boxDropTime 30,
                                            // quantity 2 and count 5 the result is 20, while count
                                            // 20 would give -10 and is raised to 1.
                                            if ("Addon_BoxDropTimeDecrease".equals(type)) {
                                                FenbevexConstants.boxDropTime -= quantity * count;

                                                if (FenbevexConstants.boxDropTime < 1) {
                                                    FenbevexConstants.boxDropTime = 1;
                                                }
                                            } else if ("Addon_GoldBoxNeededStepsDecrease".equals(type)) {
                                                FenbevexConstants.goldBoxNeededSteps -= quantity * count;

                                                if (FenbevexConstants.goldBoxNeededSteps < 1) {
                                                    FenbevexConstants.goldBoxNeededSteps = 1;
                                                }
                                            } else if ("Addon_MaxLikeFriendCountIncrease".equals(type)) {
                                                // Increases are added as quantity * count with no
                                                // upper limit.
                                                FenbevexConstants.maxLikeFriendCount += quantity * count;
                                            } else if ("Addon_AdBoxDropBaseRateIncrease".equals(type)) {
                                                FenbevexConstants.adBoxDropBaseRate += quantity * count;
                                            } else if ("Addon_OfflineCrystalBaseRateIncrease".equals(type)) {
                                                FenbevexConstants.offlineCrystalBaseRate += quantity * count;
                                            } else if ("Addon_PatMonsterCrystalBaseRateIncrease".equals(type)) {
                                                FenbevexConstants.patMonsterCrystalBaseRate += quantity * count;
                                            } else if ("Addon_GoldAdBoxBaseBonusRateIncrease".equals(type)) {
                                                FenbevexConstants.goldAdBoxBaseBonusRate += quantity * count;
                                            } else if ("Addon_SilverAdBoxBaseBonusRateIncrease".equals(type)) {
                                                FenbevexConstants.silverAdBoxBaseBonusRate += quantity * count;
                                            } else if ("Addon_SilverNoneAdBoxBaseBonusRateIncrease".equals(type)) {
                                                FenbevexConstants.silverNoneAdBoxBaseBonusRate += quantity * count;
                                            } else if ("Addon_GoldNoneAdBoxBaseBonusRateIncrease".equals(type)) {
                                                FenbevexConstants.goldNoneAdBoxBaseBonusRate += quantity * count;
                                            }
                                        }
                                    }
                                } else {
                                    // This is the exp of current add-on configurations (Monster customizations)
                                    ownedBonus.add(
                                        getAddonExp(monsterLevel, r.getOrder(), monsterKey, addonKey, count))
                                    ;
                                }
                            }
                        }
                    }
                }

                // Following will load all the (saved) worlds (maps) information
                List<WorldRecord> worlds = FenbevexApplicationContext.getInstance().getDaoSession().getWorldDao().loadAll();

                // Every saved world adds its exp, whichever world is current.
                for (WorldRecord r : worlds) {
                    // A missing level is set to 1 and written back before use, so getWorldExp then
                    // reads row 0, the start-up value of that world's table.
                    if (r.getCurrentLevel() == null) {
                        r.setCurrentLevel(1);

                        FenbevexApplicationContext.getInstance().getDaoSession().getWorldDao().update(r);
                    }

                    ownedBonus.add(getWorldExp(r.getOrder(), r.getId().toString(), r.getCurrentLevel()));
                }
            }
        }
    }

    public BigNumber getCrystalBonus() {
        return this.crystalBonus.copy();
    }

    /**
     * Recomputes crystalBonus as the sum, over every stored Monster, of the crystal value at its
     * current level from the table chosen by the monster's order. Unlike refreshOwnedBonus it runs
     * without a current world.
     */
    public void refreshCrystalBonus() {
        synchronized (crystalBonus) {
            this.crystalBonus = new BigNumber("0");
            this.crystalBonus.getValue().setScale(0, BigDecimal.ROUND_UP);

            List<Monster> list = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().loadAll();

            for (Monster r : list) {
                // getMonsterCrystal reads row currentLevel - 1, so a monster at level 1
                // contributes the start-up crystal value of its table.
                this.crystalBonus.add(getMonsterCrystal(r.getOrder(), r.getId().toString(), r.getCurrentLevel()));
            }
        }
    }

    public Monster getCurrentWorld() {
        return currentWorld;
    }

    public LocationRecord getPlayer() {
        return player;
    }

    public StatsRecord getSettings() {
        return settings;
    }

    public CurrentStats getProgress() {
        return progress;
    }

    private UserStatus profile;

    public UserStatus getProfile() {
        return profile;
    }

    public static GameDataFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Parses the data, monster, world and food plists in that order; each loader returns at once
     * when its flag shows the file is already loaded.
     */
    public void loadAllConfigs() {
        loadDataPlist();
        loadMonsterPlist();
        loadWorldPlist();
        loadFoodPlist();
    }

    /**
     * The data plist is parsed with a callback bound to this factory; an IOException is printed
     * and not rethrown.
     */
    public void loadDataPlist() {
        if (!dataLoaded) {
            InputStream file;

            try {
                file = FenbevexApplicationContext.getInstance().getAssets().open("Fenbevex-Data.plist");
                PlistParser parser = new PlistParser();
                parser.parse(file, new FenbevexDataCallback(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as loadDataPlist for the monster asset, parsed with a callback bound to this
     * factory.
     */
    public void loadMonsterPlist() {
        if (!monsterLoaded) {
            InputStream file;

            try {
                file = FenbevexApplicationContext.getInstance().getAssets().open("Monster.plist");
                PlistParser parser = new PlistParser();
                parser.parse(file, new MonsterCallback(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadWorldPlist() {
        if (!worldLoaded) {
            InputStream file;

            try {
                file = FenbevexApplicationContext.getInstance().getAssets().open("World.plist");
                PlistParser parser = new PlistParser();
                parser.parse(file, new WorldCallback(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadFoodPlist() {
        if (!foodLoaded) {
            InputStream file;

            try {
                file = FenbevexApplicationContext.getInstance().getAssets().open("Food.plist");
                PlistParser parser = new PlistParser();
                parser.parse(file, new FoodCallback(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the database from the default data plist in the assets if it is still empty,
     * then loads the persisted data into this factory.
     */
    public void initFromSession(DaoSession session) {
        if (session != null) {
            // An empty current table is taken as a first run: the default-data plist is parsed
            // with a callback that also receives the session, before the stored data are loaded
            // below.
            if (session.getCurrentDao().count() == 0) {
                // Not initialized before? Initialize database
                InputStream file;

                try {
                    file = FenbevexApplicationContext.getInstance().getAssets().open("Fenbevex-DefaultData.plist");
                    PlistParser parser = new PlistParser();
                    parser.parse(file, new DefaultDataCallback(this, session));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Load and keep the persisted data into data factory
            loadSession(session);
        }
    }

    /**
     * Loads the persisted records, stores the device information in the profile and refreshes the bonuses.
     */
    public void loadSession(DaoSession session) {
        // A null session leaves all state unchanged.
        if (session != null) {
            // Settings go first so the constants and the settings field are in place before the
            // bonuses are computed below.
            applySettings(session);

            // All three are fixed single records with id 1.
            player = session.getSettingDao().load(1L);
            progress = session.getCurrentDao().load(1L);
            profile = session.getOtherDao().load(1L);

            Properties prop = new Properties(); // Collect device information
            // Device details are gathered into a Properties object and stored in the profile as
            // its toString() text; the profile record must exist, as it is used without a null
            // check.
            UITool.collectCrashDeviceInfo(FenbevexApplicationContext.getInstance(), prop);

            profile.setDeviceInfos(prop.toString());

            // Persists the device details right away.
            session.update(profile);

            // Order matters: refreshOwnedBonus does nothing but reset to 0 while currentWorld is
            // null, so the current world must be resolved first. refreshOwnedBonus also calls
            // applySettings again.
            loadCurrentWorld(session);
            refreshOwnedBonus();
            refreshCrystalBonus();
        }
    }

    /**
     * Resolves currentWorld from the progress record's monster id; a missing progress record or id
     * clears it.
     */
    public void loadCurrentWorld(DaoSession session) {
        if (progress != null) {
            if (progress.getMonsterId() != null) {
                // The id is stored as text; a non-numeric value makes parseLong throw
                // NumberFormatException out of this method.
                Long id = Long.parseLong(progress.getMonsterId()); // Which world (map) currently located?

                // Ids above 11 are reset to 1 and saved
                if (id > 11) {
                    // For example a stored id of 14 becomes 1, is saved back to the progress
                    // record, and world 1 is loaded; ids of 11 or below are used as they are.
                    id = 1L;
                    progress.setMonsterId(id.toString());

                    session.update(progress);
                }

                // Null when no Monster with that id is stored.
                currentWorld = session.getMonsterDao().load(id);
            } else {
                currentWorld = null;
            }
        } else {
            currentWorld = null;
        }
    }

    /**
     * Restores the default values of the global constants
     */
    private void resetDefaults() {
        // These fixed values are the baseline that applySettings overlays with non-null stored
        // settings; refreshOwnedBonus then changes some of them through add-on functions.
        FenbevexConstants.settingName = "200";
        FenbevexConstants.settingSubName = "1";

        FenbevexConstants.stat9 = 10;
        FenbevexConstants.stat5 = 60;
        FenbevexConstants.stat6 = 25;
        FenbevexConstants.stat7 = 10;
        FenbevexConstants.stat8 = 5;

        FenbevexConstants.offlineCrystalBaseRate = 1;

        FenbevexConstants.stat10 = 850;
        FenbevexConstants.stat11 = 200;
        FenbevexConstants.stat12 = 600;
        FenbevexConstants.stat13 = 50;
        FenbevexConstants.stat14 = 201;
        FenbevexConstants.stat15 = 5;
        FenbevexConstants.stat16 = 10;
        FenbevexConstants.baseCount = 5;
        // boxDropTime and goldBoxNeededSteps may be replaced by stored settings and then lowered
        // by add-ons, down to a floor of 1.
        FenbevexConstants.boxDropTime = 30;
        FenbevexConstants.adBoxDropBaseRate = 0;
        FenbevexConstants.goldBoxNeededSteps = 500;
        FenbevexConstants.maxLikeFriendCount = 5;
        FenbevexConstants.stat21 = 600;
        FenbevexConstants.patMonsterCrystalBaseRate = 1;
        FenbevexConstants.goldAdBoxBaseBonusRate = 1;
        FenbevexConstants.silverAdBoxBaseBonusRate = 1;
        FenbevexConstants.goldNoneAdBoxBaseBonusRate = 1;
        FenbevexConstants.silverNoneAdBoxBaseBonusRate = 1;
        FenbevexConstants.baseMultiplier = 1.0;
        FenbevexConstants.stat22 = 1;
        FenbevexConstants.stat23 = 1;

        FenbevexConstants.stat24 = 600;
        FenbevexConstants.stat25 = 3;
        FenbevexConstants.stat26 = 5;
        FenbevexConstants.stat27 = 400;
        FenbevexConstants.stat28 = 3;
        FenbevexConstants.stat29 = 2000;
        FenbevexConstants.stat30 = 18;
    }

    /**
     * This function load the global (constant) variable settings from the DB table
     */
    public void applySettings(DaoSession session) {
        // Defaults are restored on every call, also for a null session, so values left by an
        // earlier call or by add-on functions do not survive.
        resetDefaults();

        if (session != null) {
            // settings is replaced even when the record is missing, in which case only the
            // defaults apply.
            settings = session.getConfigDao().load(1L);

            if (settings != null) {
                if (settings.getStepsPerGoldBox() != null) {
                    FenbevexConstants.goldBoxNeededSteps = settings.getStepsPerGoldBox();
                }

                if (settings.getGoldBoxCrystalBonus() != null) {
                    FenbevexConstants.stat24 = settings.getGoldBoxCrystalBonus();
                }

                if (settings.getBoxCrystalBonus() != null) {
                    // The box crystal bonus setting is copied into settingName.
                    FenbevexConstants.settingName = settings.getBoxCrystalBonus();
                }

                if (settings.getBoxVoucherBonus() != null) {
                    FenbevexConstants.stat23 = settings.getBoxVoucherBonus();
                }

                if (settings.getGoldBoxVoucherBonus() != null) {
                    FenbevexConstants.stat26 = settings.getGoldBoxVoucherBonus();
                }

                if (settings.getBoxFoodBonus() != null) {
                    FenbevexConstants.stat22 = settings.getBoxFoodBonus();
                }

                if (settings.getGoldBoxFoodBonus() != null) {
                    FenbevexConstants.stat25 = settings.getGoldBoxFoodBonus();
                }

                if (settings.getFoodLevel1Chance() != null) {
                    FenbevexConstants.stat5 = settings.getFoodLevel1Chance();
                }

                if (settings.getFoodLevel2Chance() != null) {
                    FenbevexConstants.stat6 = settings.getFoodLevel2Chance();
                }

                if (settings.getFoodLevel3Chance() != null) {
                    FenbevexConstants.stat7 = settings.getFoodLevel3Chance();
                }

                if (settings.getFoodLevel4Chance() != null) {
                    FenbevexConstants.stat8 = settings.getFoodLevel4Chance();
                }

                if (settings.getAdGoldCrystalBonus() != null) {
                    FenbevexConstants.stat29 = settings.getAdGoldCrystalBonus();
                }

                if (settings.getAdGoldVoucherBonus() != null) {
                    FenbevexConstants.stat30 = settings.getAdGoldVoucherBonus();
                }

                if (settings.getAdVoucherBonus() != null) {
                    FenbevexConstants.stat28 = settings.getAdVoucherBonus();
                }

                if (settings.getAdCrystalBonus() != null) {
                    FenbevexConstants.stat27 = settings.getAdCrystalBonus();
                }

                if (settings.getWaitCrystalBonusPerMinute() != null) {
                    FenbevexConstants.stat9 = settings.getWaitCrystalBonusPerMinute();
                }

                if (settings.getCrystalBaseForFeedOneFood() != null) {
                    FenbevexConstants.stat21 = settings.getCrystalBaseForFeedOneFood();
                }

                if (settings.getAdVoucherCrystalZeroThreshold() != null) {
                    FenbevexConstants.stat13 = settings.getAdVoucherCrystalZeroThreshold();
                }

                if (settings.getAdVoucherCrystalFiveThreshold() != null) {
                    FenbevexConstants.stat14 = settings.getAdVoucherCrystalFiveThreshold();
                }

                if (settings.getAdVoucherCrystalZeroBonus() != null) {
                    FenbevexConstants.stat15 = settings.getAdVoucherCrystalZeroBonus();
                }

                if (settings.getAdVoucherCrystalFiveBonus() != null) {
                    FenbevexConstants.stat16 = settings.getAdVoucherCrystalFiveBonus();
                }

                if (settings.getAdCrystalStepsLowerThreshold() != null) {
                    FenbevexConstants.stat11 = settings.getAdCrystalStepsLowerThreshold();
                }

                if (settings.getAdCrystalStepsUpperThreshold() != null) {
                    FenbevexConstants.stat10 = settings.getAdCrystalStepsUpperThreshold();
                }

                if (settings.getAdCrystalStepsMedian() != null) {
                    FenbevexConstants.stat12 = settings.getAdCrystalStepsMedian();
                }

                if (settings.getBoxFrequency() != null) {
                    // Box frequency is written to boxDropTime, the value the BoxDropTimeDecrease
                    // add-on later lowers.
                    FenbevexConstants.boxDropTime = settings.getBoxFrequency();
                }
            }
        }
    }

    /**
     * Returns the configuration node with the given name, loading all plist files first if needed.
     */
    public PListNode getConfig(String key) {
        // Makes sure all four plists are parsed, in the order data, world, monster, food, since
        // the key may name a node from any of them.
        if (!dataLoaded) {
            loadDataPlist();
        }

        if (!worldLoaded) {
            loadWorldPlist();
        }

        if (!monsterLoaded) {
            loadMonsterPlist();
        }

        if (!foodLoaded) {
            loadFoodPlist();
        }

        // Null when no node has this name.
        return configById.get(key);
    }

    public PListNode getProductConfig(ProductPlistKind kind) {
        if (!dataLoaded) {
            loadDataPlist();
        }

        // Only the data plist is loaded here; the enum constant's name is the lookup key.
        return configById.get(kind.name());
    }

    public PListNode getMonsterConfig(MonsterPlistKind kind) {
        if (!monsterLoaded) {
            loadMonsterPlist();
        }

        return configById.get(kind.name());
    }

    public PListNode getWorldConfig(WorldPlistKind kind) {
        if (!worldLoaded) {
            loadWorldPlist();
        }

        return configById.get(kind.name());
    }

    public PListNode getFoodConfig(FoodPlistKind kind) {
        if (!foodLoaded) {
            loadFoodPlist();
        }

        return configById.get(kind.name());
    }

    /**
     * This function will automatically query the monster config for the specified id
     */
    public PListNode getMonsterById(String id) {
        // Queries the Monster node with an id selector built from the argument; null when id is
        // null or the Monster node is missing.
        if (id != null) {
            PListNode node = getMonsterConfig(MonsterPlistKind.Monster);

            if (node != null) {
                return node.query("->[id=" + id + "]");
            }
        }

        return null;
    }

    public PListNode getWorldById(String id) {
        if (id != null) {
            PListNode node = getWorldConfig(WorldPlistKind.World);

            if (node != null) {
                return node.query("->[id=" + id + "]");
            }
        }

        return null;
    }

    public PListNode getProductById(String id) {
        if (id != null) {
            // Only the VoucherProducts node is searched.
            PListNode node = getProductConfig(ProductPlistKind.VoucherProducts);

            if (node != null) {
                return node.query("->[id=" + id + "]");
            }
        }

        return null;
    }

    private void clearConfigs() {
        configById.clear();

        dataLoaded = false;
    }

    /**
     * For each given level, picks a random food of that level and increments its collected quantity.
     */
    public void grantFoodRewards(ArrayList<Integer> rewards) {
        // Creates the food level map only once
        if (this.foodLevelMap == null) {
            // Built on the first call only; if the food config is missing at that time, the empty
            // map is kept and later calls grant nothing.
            this.foodLevelMap = new HashMap<Integer, ArrayList<PListNode>>();

            PListNode base = getFoodConfig(FoodPlistKind.Food);

            if (base != null) {
                for (PListNode food : (ArrayList<PListNode>) base.value) {
                    // Each food entry must have a level child whose value is a numeric String.
                    int level = Integer.parseInt((String) food.getChild("level").value);

                    if (foodLevelMap.containsKey(level)) {
                        foodLevelMap.get(level).add(food);
                    } else {
                        ArrayList<PListNode> temp = new ArrayList<PListNode>();

                        temp.add(food);

                        foodLevelMap.put(level, temp);
                    }
                }
            }
        }

        // Each element names a food level and may repeat, e.g. rewards [1, 1, 3] makes two
        // independent level-1 draws and one level-3 draw. Levels with no foods are skipped.
        for (int level : rewards) {
            ArrayList<PListNode> vFood = foodLevelMap.get(level);

            if (vFood != null && vFood.size() > 0) {
                Random ran = new Random();
                // Picks one food of that level uniformly at random.
                int index = ran.nextInt(vFood.size());

                // Locate current food entry and increment the collected quantity of this food
                String key = (String) vFood.get(index).getChild("id").value;

                // A bad id or a database error for one reward is printed and only that reward is
                // lost.
                try {
                    long id = Long.parseLong(key);
                    Food food = FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao().load(id);

                    if (food == null) {
                        // A food not yet stored starts as a new record stamped with the current
                        // time, so its first reward sets the collected quantity to 1.
                        food = new Food(id, 0L, 0L, 0L, System.currentTimeMillis());
                    }

                    food.setQuantityCollected((food.getQuantityCollected() != null ? food.getQuantityCollected() : 0) + 1);

                    // insertOrReplace writes both new and existing records.
                    FenbevexApplicationContext.getInstance().getDaoSession().insertOrReplace(food);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the crystal value at row count of the table for add-on key (lv, clv), or 1 when no
     * such table exists or it cannot be made long enough. monsterName and customizationName do not
     * affect the result.
     */
    public BigNumber getAddonCrystal(Integer lv, Integer clv, String monsterName, String customizationName, int count) {
        BigNumber ret = new BigNumber("1");
        String str = addonKey(lv, clv);

        synchronized (addonCrystalTables) {
            if (!addonCrystalTables.containsKey(str)) {
                // Nothing is stored when the configuration node is missing, so the next call tries
                // to load again and returns 1 until it exists.
                loadAddonTables(str);
            }

            if (addonCrystalTables.containsKey(str)) {
                ArrayList<Object[]> table = addonCrystalTables.get(str);

                if (table.size() <= count) {
                    // Example: a 100-row table asked for count 150 is extended with max(110, 150)
                    // = 150, growing it to 159 rows, and row 150 is returned.
                    extendAddonTables(str, Math.max(110, count));
                }

                // Checked again because extendAddonTables appends to this same list object;
                // without an implicit percent nothing is appended and the default 1 is returned.
                if (table.size() > count) {
                    ret = (BigNumber) table.get(count)[1];
                }
            }
        }

        return ret;
    }

    /**
     * Same lookup as getAddonCrystal but reads row count - 1, so count 1 gives the start-up exp.
     */
    public BigNumber getAddonExp(Integer lv, Integer clv, String monsterName, String customizationName, int count) {
        BigNumber ret = new BigNumber("1");
        String str = addonKey(lv, clv);

        synchronized (addonExpTables) {
            if (!addonExpTables.containsKey(str)) {
                loadAddonTables(str);
            }

            if (addonExpTables.containsKey(str)) {
                ArrayList<Object[]> table = addonExpTables.get(str);

                if (table.size() <= (count - 1)) {
                    extendAddonTables(str, Math.max(110, count));
                }

                if (table.size() > (count - 1)) {
                    ret = (BigNumber) table.get(count - 1)[1];
                }
            }
        }

        return ret;
    }

    /**
     * Monster exp at row count; monster tables are extended to at least 1100 levels rather than
     * 110.
     */
    public BigNumber getMonsterExp(Integer lv, int count) {
        BigNumber ret = new BigNumber("1");
        String str = monsterKey(lv);

        synchronized (monsterExpTables) {
            if (!monsterExpTables.containsKey(str)) {
                loadMonsterTables(str);
            }

            if (monsterExpTables.containsKey(str)) {
                ArrayList<Object[]> table = monsterExpTables.get(str);

                if (table.size() <= (count)) {
                    // For count 1200 on a 1000-row table this extends with 1200, leaving 1209
                    // rows.
                    extendMonsterTables(str, Math.max(1100, count));
                }

                if (table.size() > (count)) {
                    ret = (BigNumber) table.get(count)[1];
                }
            }
        }

        return ret;
    }

    /**
     * Crystal value at row stage - 1 of the table for the monster's order; a null monsterName
     * returns 1 without touching the tables.
     */
    public BigNumber getMonsterCrystal(Integer lv, String monsterName, int stage) {
        BigNumber ret = new BigNumber("1");

        if (monsterName != null) {
            String str = monsterKey(lv);

            synchronized (monsterCrystalTables) {
                if (!monsterCrystalTables.containsKey(str)) {
                    loadMonsterTables(str);
                }

                if (monsterCrystalTables.containsKey(str)) {
                    ArrayList<Object[]> table = monsterCrystalTables.get(str);

                    if (table.size() <= (stage - 1)) {
                        extendMonsterTables(str, Math.max(1100, stage));
                    }

                    if (table.size() > (stage - 1)) {
                        ret = (BigNumber) table.get(stage - 1)[1];
                    }
                }
            }
        }

        return ret;
    }

    /**
     * World crystal at row level, from the table chosen by the world's order; key does not affect
     * the result.
     */
    public BigNumber getWorldCrystal(int lv, String key, int level) {
        BigNumber ret = new BigNumber("1");
        String str = worldKey(lv);

        synchronized (worldCrystalTables) {
            if (!worldCrystalTables.containsKey(str)) {
                loadWorldTables(str);
            }

            if (worldCrystalTables.containsKey(str)) {
                ArrayList<Object[]> table = worldCrystalTables.get(str);

                if (table.size() <= level) {
                    extendWorldTables(str, Math.max(110, level));
                }

                if (table.size() > level) {
                    ret = (BigNumber) table.get(level)[1];
                }
            }
        }

        return ret;
    }

    /**
     * World exp at row level - 1; refreshOwnedBonus calls this for every saved world.
     */
    public BigNumber getWorldExp(int lv, String key, int level) {
        BigNumber ret = new BigNumber("1");
        String str = worldKey(lv);

        synchronized (worldExpTables) {
            if (!worldExpTables.containsKey(str)) {
                loadWorldTables(str);
            }

            if (worldExpTables.containsKey(str)) {
                ArrayList<Object[]> table = worldExpTables.get(str);

                if (table.size() <= (level - 1)) {
                    extendWorldTables(str, Math.max(110, level));
                }

                if (table.size() > (level - 1)) {
                    ret = (BigNumber) table.get(level - 1)[1];
                }
            }
        }

        return ret;
    }

    /*
     * Appends [percent, value] entries to the table using the implicit percent,
     * until the table covers the requested level.
     */
    private void extendPercentTable(PListNode base, ArrayList<Object[]> table, int level) {
        // Grows a table in place using the implicit percent from base, a percent-configs node;
        // nothing happens when base, the table or the implicit config is missing.
        if (base != null && table != null) {
            PListNode imp = base.getChild("implicitConfig");

            if (imp != null) {
                // The implicit config must carry a percent child here, unlike in buildPercentTable
                // where it is optional.
                float percent = Float.parseFloat(imp.getChild("percent").value.toString());

                synchronized (table) {
                    int nPrevLevel = table.size();
                    // The table must already hold at least one row, since its last row seeds the
                    // extension.
                    BigNumber expPrev = (BigNumber) table.get(nPrevLevel - 1)[1];
                    float pcntPrevLevel = (Float) table.get(nPrevLevel - 1)[0];
                    // The first new row grows by the last row's own percent: a last value of 1000
                    // with percent 10 gives about 1100, stored with the implicit percent.
                    BigNumber exp = expPrev.multiply(new BigDecimal(pcntPrevLevel / 100.0f + 1.0f));

                    table.add(new Object[] { percent, exp });

                    // Rows are added until the table has level + 9 rows: from 100 rows with level
                    // 110, one row is added above and 18 here, for 119. If the table is already
                    // that long, only the single row above is added.
                    for (int i = nPrevLevel + 1 + 1; i < level + 10; i++) {
                        exp = exp.multiply(new BigDecimal(percent / 100.0f + 1.0f));

                        table.add(new Object[] { percent, exp });
                    }
                }
            }
        }
    }

    /**
     * Builds the add-on table key, e.g. lv 3 and clv 2 give "addon_3_2"; a null part counts as 1.
     */
    public String addonKey(Integer lv, Integer clv) {
        if (lv == null) {
            lv = 1;
        }

        if (clv == null) {
            clv = 1;
        }

        String addonKey = "addon_" + lv + "_" + clv;

        return addonKey;
    }

    /**
     * Reads the add-on node with this key and builds both its tables from the start-up value and
     * matching percent configs; a missing Exp or Crystal child leaves only that table absent.
     */
    private void loadAddonTables(String key) {
        if (key != null) {
            PListNode base = getMonsterConfig(MonsterPlistKind.AddonConfigurations);

            if (base != null) {
                PListNode addonNode = base.query("->[id=" + key + "]");

                if (addonNode != null) {
                    PListNode expBase = addonNode.getChild("Exp");

                    if (expBase != null) {
                        // StartUpExp must be present whenever Exp is.
                        BigNumber startUp = BigNumber.parse(expBase.getChild("StartUpExp").value.toString());
                        PListNode percents = expBase.getChild("ExpPercentConfigs");

                        addonExpTables.put(key, buildPercentTable(percents, startUp));
                    }

                    PListNode crystalBase = addonNode.getChild("Crystal");

                    if (crystalBase != null) {
                        BigNumber startUp = BigNumber.parse(crystalBase.getChild("StartUpCrystal").value.toString());
                        PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                        addonCrystalTables.put(key, buildPercentTable(percents, startUp));
                    }
                }
            }
        }
    }

    /**
     * Extends both the exp and crystal tables of the key to cover level, even when only one was
     * asked for; a table that was never built is skipped.
     */
    private void extendAddonTables(String key, int level) {
        if (key != null) {
            PListNode base = getMonsterConfig(MonsterPlistKind.AddonConfigurations);

            if (base != null) {
                PListNode addonNode = base.query("->[id=" + key + "]");

                if (addonNode != null) {
                    PListNode expBase = addonNode.getChild("Exp");

                    if (expBase != null) {
                        PListNode percents = expBase.getChild("ExpPercentConfigs");

                        extendPercentTable(percents, addonExpTables.get(key), level);
                    }

                    PListNode crystalBase = addonNode.getChild("Crystal");

                    if (crystalBase != null) {
                        PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                        extendPercentTable(percents, addonCrystalTables.get(key), level);
                    }
                }
            }
        }
    }

    /**
     * Null, zero or negative levels map to level 1, e.g. monsterKey(0) gives "monster_1".
     */
    public String monsterKey(Integer lv) {
        if (lv == null || lv < 1) {
            lv = 1;
        }

        String monsterKey = "monster_" + lv;

        return monsterKey;
    }

    /**
     * Same as loadAddonTables for a monster node looked up in MonsterConfigurations.
     */
    private void loadMonsterTables(String key) {
        PListNode base = getMonsterConfig(MonsterPlistKind.MonsterConfigurations);

        if (base != null) {
            PListNode monsterNode = base.query("->[id=" + key + "]");

            if (monsterNode != null) {
                // Side effect: stores this node's LevelsPer, read by getLevelsPerMonster; the
                // value must be a numeric String.
                levelsPerMonster = Integer.parseInt((String) monsterNode.getChild("LevelsPer").value);
                PListNode expBase = monsterNode.getChild("Exp");

                if (expBase != null) {
                    BigNumber startUp = BigNumber.parse(expBase.getChild("StartUpExp").value.toString());
                    PListNode percents = expBase.getChild("ExpPercentConfigs");

                    monsterExpTables.put(key, buildPercentTable(percents, startUp));
                }

                PListNode crystalBase = monsterNode.getChild("Crystal");

                if (crystalBase != null) {
                    BigNumber startUp = BigNumber.parse(crystalBase.getChild("StartUpCrystal").value.toString());
                    PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                    monsterCrystalTables.put(key, buildPercentTable(percents, startUp));
                }
            }
        }
    }

    /**
     * Same as extendAddonTables for the monster exp and crystal tables.
     */
    private void extendMonsterTables(String key, int level) {
        if (key != null) {
            PListNode base = getMonsterConfig(MonsterPlistKind.MonsterConfigurations);

            if (base != null) {
                PListNode monsterNode = base.query("->[id=" + key + "]");

                if (monsterNode != null) {
                    PListNode expBase = monsterNode.getChild("Exp");

                    if (expBase != null) {
                        PListNode percents = expBase.getChild("ExpPercentConfigs");

                        extendPercentTable(percents, monsterExpTables.get(key), level);
                    }

                    PListNode crystalBase = monsterNode.getChild("Crystal");

                    if (crystalBase != null) {
                        PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                        extendPercentTable(percents, monsterCrystalTables.get(key), level);
                    }
                }
            }
        }
    }

    /**
     * Only null is mapped to 1; worldKey(0) gives "world_0".
     */
    public String worldKey(Integer lv) {
        if (lv == null) {
            lv = 1;
        }

        String worldKey = "world_" + lv;

        return worldKey;
    }

    /**
     * Builds the world exp and crystal tables for this key from WorldConfigurations.
     */
    private void loadWorldTables(String key) {
        PListNode base = getWorldConfig(WorldPlistKind.WorldConfigurations);

        if (base != null) {
            PListNode worldNode = base.query("->[id=" + key + "]");

            if (worldNode != null) {
                PListNode expBase = worldNode.getChild("Exp");

                if (expBase != null) {
                    BigNumber startUp = BigNumber.parse(expBase.getChild("StartUpExp").value.toString());
                    PListNode percents = expBase.getChild("ExpPercentConfigs");

                    worldExpTables.put(key, buildPercentTable(percents, startUp));
                }

                PListNode crystalBase = worldNode.getChild("Crystal");

                if (crystalBase != null) {
                    BigNumber startUp = BigNumber.parse(crystalBase.getChild("StartUpCrystal").value.toString());
                    PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                    worldCrystalTables.put(key, buildPercentTable(percents, startUp));
                }
            }
        }
    }

    /**
     * Extends both world tables for the key.
     */
    private void extendWorldTables(String key, int level) {
        if (key != null) {
            PListNode base = getWorldConfig(WorldPlistKind.WorldConfigurations);

            if (base != null) {
                PListNode worldNode = base.query("->[id=" + key + "]");

                if (worldNode != null) {
                    PListNode expBase = worldNode.getChild("Exp");

                    if (expBase != null) {
                        PListNode percents = expBase.getChild("ExpPercentConfigs");

                        extendPercentTable(percents, worldExpTables.get(key), level);
                    }

                    PListNode crystalBase = worldNode.getChild("Crystal");

                    if (crystalBase != null) {
                        PListNode percents = crystalBase.getChild("CrystalPercentConfigs");

                        extendPercentTable(percents, worldCrystalTables.get(key), level);
                    }
                }
            }
        }
    }

    // Builds the per-level table of [percent, value] entries from the percent configurations
    @SuppressWarnings("unchecked")
    private ArrayList<Object[]> buildPercentTable(PListNode percents, BigNumber startUp) {
        // An empty list comes back when percents is null, so the getters then fall back to 1.
        ArrayList<Object[]> ret = new ArrayList<Object[]>();

        if (percents != null) {
            // Maps each configured level to its growth percent, iterated in ascending level order
            // below.
            TreeMap<Integer, Float> table = new TreeMap<Integer, Float>();
            float implicit = 0;
            PListNode plicit = percents.getChild("plicitConfigs");

            if (plicit != null) {
                for (PListNode entry : (ArrayList<PListNode>) plicit.value) {
                    int startLevel = Integer.parseInt(entry.getChild("startLevel").value.toString());
                    int endLevel = Integer.parseInt(entry.getChild("endLevel").value.toString());
                    float percent = Float.parseFloat(entry.getChild("percent").value.toString());

                    // Ranges are inclusive; a later range overwrites levels set by an earlier one.
                    for (int i = startLevel; i < endLevel + 1; i++) {
                        table.put(i, percent);
                    }
                }
            }

            PListNode delta = percents.getChild("deltaConfig");

            // The delta range fills only levels not already set by an explicit range, growing
            // linearly.
            if (delta != null && delta.getChild("startLevel") != null) {
                int startLevel = Integer.parseInt(delta.getChild("startLevel").value.toString());
                int endLevel = Integer.parseInt(delta.getChild("endLevel").value.toString());
                float startPercent = Float.parseFloat(delta.getChild("startPercent").value.toString());
                float deltaPercent = Float.parseFloat(delta.getChild("deltaPercent").value.toString());

                for (int i = startLevel; i < endLevel + 1; i++) {
                    if (!table.containsKey(i)) {
                        // E.g. startLevel 10, startPercent 5 and deltaPercent 0.5 give 5 at level
                        // 10, 5.5 at 11 and 6 at 12.
                        table.put(i, startPercent + (i - startLevel) * deltaPercent);
                    }
                }
            }

            PListNode imp = percents.getChild("implicitConfig");

            if (imp != null) {
                PListNode pcnt = imp.getChild("percent");

                if (pcnt != null) {
                    implicit = Float.parseFloat(pcnt.value.toString());
                }
            }

            // With no configured levels the table gets a single key 100, so 100 rows are built,
            // all using the implicit percent.
            if (table.size() == 0) {
                table.put(100, implicit);
            }

            BigNumber exp = startUp;
            int prev = 0;

            // Walks levels 1 up to the highest configured level, filling gaps with the implicit
            // percent, so the list ends with exactly that many rows: levels {1: 10, 2: 10} with
            // start-up 100 give rows [10, 100] and [10, about 110].
            for (int next : table.keySet()) {
                for (int i = prev; i < next; i++) {
                    // Row i describes level i + 1, so its percent comes from key i + 1.
                    Float pcnt = table.get(i + 1);

                    if (pcnt == null) {
                        pcnt = implicit;
                    }

                    // The row stores the value before this level's growth is applied.
                    ret.add(new Object[] { pcnt, exp });

                    // The float factor becomes a BigDecimal of its exact binary value, so 1.1
                    // turns into 1.10000002384185791015625 and results are only approximately
                    // round.
                    exp = exp.multiply(new BigDecimal(pcnt / 100.0f + 1));
                }

                prev = next;
            }
        }

        return ret;
    }

}

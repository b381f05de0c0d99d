/*
 * Turns player progress counters into achievement tiers from 0 to 5 and tracks the tier each
 * achievement has reached. hasPendingReward and getRewardInfo match one of the 33 string IDs in
 * long if-else chains. Each branch reads a raw value from CurrentStats, a DAO table or
 * HistoryStepCounter and passes it to a threshold method. hasPendingReward then compares the tier
 * with the stored AchievementRecord. hasStageReached and hasWorldReached run the same comparison
 * on a value the caller supplies. upgradeLevel raises and saves a record's stage, and it shares a
 * static cache with getOrCreateRecord, so both look in the cache before the database.
 */
package com.fenbevex.android.util;

import android.text.TextUtils;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.storage.HistoryStepCounter;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.AchievementRecord;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Food;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomizationDao;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;
import java.util.List;

/**
 * Every member is static; apart from the shared record cache the class keeps no state between
 * calls.
 */
public class AchievementLevels {

    /**
     * Achievement IDs: each one is the key matched in the if-else chains and also the primary key
     * passed to the AchievementRecord DAO's load.
     */
    public static final String japanLevels = "Version2_JapanLevels";
    public static final String beanstalkLevels = "Version2_BeanstalkLevels";
    public static final String dreamLevels = "Version2_DreamLevels";
    public static final String accessoriesLevelMaxNumbers = "Version2_AccessoriesLevelMaxNumbers";
    public static final String accessoriesLevelMaxNumbers2 = "Version2_AccessoriesLevelMaxNumbers2";
    public static final String tenThousandStepsLastDays = "Version2_10000StepsLastDays";
    public static final String followNumbers = "Version2_FollowNumbers";
    public static final String likeNumbers = "Version2_LikeNumbers";
    public static final String clickTimes = "Version2_ClickTimes";
    public static final String totalOnlineDays = "Version2_TotalOnlineDays";
    public static final String continuousOnlineDays = "Version2_ContinuousOnlineDays";
    public static final String getBoxes = "Version2_GetBoxes";
    public static final String getFruits = "Version2_GetFruits";
    public static final String myFriends = "Version2_MyFriends";
    public static final String inviteFriends = "Version2_InviteFriends";
    public static final String consumeTopaz = "Version2_ConsumeTopaz";
    public static final String collectCrystal = "Version2_CollectCrystal";
    public static final String shareTimes = "Version2_ShareTimes";
    public static final String pandoLevels = "Version2_PandoLevels";
    public static final String burgaLevels = "Version2_BurgaLevels";
    public static final String fishballLevels = "Version2_FishballLevels";
    public static final String hippaLevels = "Version2_HippaLevels";
    public static final String spykeLevels = "Version2_SpykeLevels";
    public static final String bongoLevels = "Version2_BongoLevels";
    public static final String leleLevels = "Version2_LeleLevels";
    public static final String kikiLevels = "Version2_KikiLevels";
    public static final String coconLevels = "Version2_CoconLevels";
    public static final String wokalandLevels = "Version2_WokalandLevels";
    public static final String forestLevels = "Version2_ForestLevels";
    public static final String desertLevels = "Version2_DesertLevels";
    public static final String seaLevels = "Version2_SeaLevels";
    public static final String snowLevels = "Version2_SnowLevels";
    public static final String spaceLevels = "Version2_SpaceLevels";

    /**
     * Each later test overwrites the earlier one and the thresholds rise, so the highest threshold
     * passed wins: 999 pats give 0, 1,000 give 1, 12,345 give 2, and 10,000,000 or more give 5.
     */
    public static int clickTimesLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            // The null check comes before unboxing, which would otherwise throw, so a missing
            // count counts as zero.
            long n = (sc.getTotalPatTimes() != null) ? sc.getTotalPatTimes() : 0;
            if (n > 999)
                level = 1;
            if (n > 9999)
                level = 2;
            if (n > 99999)
                level = 3;
            if (n > 999999)
                level = 4;
            if (n > 9999999)
                level = 5;
        }
        return level;
    }

    /**
     * One tier per ten total days: 9 days give 0, 10 give 1, 35 give 3, 50 or more give 5.
     */
    public static int totalOnlineDaysLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            int days = (sc.getTotalOnlineDays() != null) ? sc.getTotalOnlineDays() : 0;
            if (days > 9)
                level = 1;
            if (days > 19)
                level = 2;
            if (days > 29)
                level = 3;
            if (days > 39)
                level = 4;
            if (days > 49)
                level = 5;
        }
        return level;
    }

    /**
     * Shared by all nine world achievements, with uneven steps at 10, 30, 50, 80 and 100; a score
     * of 85 passes the 80 test but not the 100 test, so it gives 4.
     */
    public static int levelFromScore(int score) {
        int level = 0;
        if (score > 9)
            level = 1;
        if (score > 29)
            level = 2;
        if (score > 49)
            level = 3;
        if (score > 79)
            level = 4;
        if (score > 99)
            level = 5;
        return level;
    }

    /**
     * The input is the count returned by countStepsLastDays; tiers start at 3, 6, 12, 18 and 30,
     * so a count of 12 gives 3.
     */
    public static int stepsLastDaysLevel(long steps) {
        int level = 0;
        if (steps > 2)
            level = 1;
        if (steps > 5)
            level = 2;
        if (steps > 11)
            level = 3;
        if (steps > 17)
            level = 4;
        if (steps > 29)
            level = 5;
        return level;
    }

    /**
     * The level is read from the total gift count; tiers start at 10, 100, 500, 2,000 and 10,000,
     * so 600 gives 3.
     */
    public static int followNumbersLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            int likes = (sc.getTotalGiftTimes() != null) ? sc.getTotalGiftTimes() : 0;
            if (likes > 9)
                level = 1;
            if (likes > 99)
                level = 2;
            if (likes > 499)
                level = 3;
            if (likes > 1999)
                level = 4;
            if (likes > 9999)
                level = 5;
        }
        return level;
    }

    /**
     * The level is read from the total ad count, with tiers at 100, 500, 2,000, 10,000 and
     * 100,000; 99 still gives 0.
     */
    public static int likeNumbersLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            int likes = (sc.getTotalAdTimes() != null) ? sc.getTotalAdTimes() : 0;
            if (likes > 99)
                level = 1;
            if (likes > 499)
                level = 2;
            if (likes > 1999)
                level = 3;
            if (likes > 9999)
                level = 4;
            if (likes > 99999)
                level = 5;
        }
        return level;
    }

    /**
     * Tiers start at 3, 7, 10, 18 and 30 consecutive days, so a 7-day streak gives 2 and a 9-day
     * streak also gives 2.
     */
    public static int continuousOnlineDaysLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            int days = (sc.getContinuousOnlineDays() != null) ? sc.getContinuousOnlineDays() : 0;
            if (days > 2)
                level = 1;
            if (days > 6)
                level = 2;
            if (days > 9)
                level = 3;
            if (days > 17)
                level = 4;
            if (days > 29)
                level = 5;
        }
        return level;
    }

    /**
     * Tiers are powers of ten from 10 to 100,000 boxes, so 150 boxes give 2.
     */
    public static int getBoxesLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            long n = (sc.getBoxEarned() != null) ? sc.getBoxEarned() : 0;
            if (n > 9)
                level = 1;
            if (n > 99)
                level = 2;
            if (n > 999)
                level = 3;
            if (n > 9999)
                level = 4;
            if (n > 99999)
                level = 5;
        }
        return level;
    }

    /**
     * Sums the earned and collected quantities of every Food row, but skips a row whose collected
     * quantity is null, even when its earned quantity is set.
     */
    public static long countFruits() {
        long fruits = 0;
        // The whole table is loaded on every call, and both hasPendingReward and getRewardInfo
        // call this for the fruits achievement.
        List<Food> list = FenbevexApplicationContext.getInstance().getDaoSession().getFoodDao().loadAll();
        for (Food f : list) {
            if (f.getQuantityCollected() != null) {
                fruits += UITool.getLongValue(f.getQuantityEarned());
                fruits += UITool.getLongValue(f.getQuantityCollected());
            }
        }
        return fruits;
    }

    /**
     * Tiers start at 5, 50, 100, 1,000 and 10,000 fruits, so a total of 120 gives 3.
     */
    public static int getFruitsLevel(long fruits) {
        int level = 0;
        if (fruits > 4)
            level = 1;
        if (fruits > 49)
            level = 2;
        if (fruits > 99)
            level = 3;
        if (fruits > 999)
            level = 4;
        if (fruits > 9999)
            level = 5;
        return level;
    }

    /**
     * Returns the row count of the friend table; unlike countStepsLastDays there is no check for a
     * missing DAO session.
     */
    public static long countFriends() {
        long friends = FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().count();
        return friends;
    }

    /**
     * Delegates to HistoryStepCounter.countGroupsAbove with a threshold of 10,000 and returns its
     * count unchanged.
     */
    public static long countStepsLastDays() {
        long steps = 0;
        DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
        // With no DAO session the count stays 0, so the steps achievement reports tier 0 and no
        // pending reward.
        if (daoSession != null)
            steps = HistoryStepCounter.countGroupsAbove(daoSession.getDatabase(), 10000L);
        return steps;
    }

    /**
     * Tiers start at 5, 10, 20, 50 and 100 friends, so 12 friends give 2.
     */
    public static int myFriendsLevel(long friends) {
        int level = 0;
        if (friends > 4)
            level = 1;
        if (friends > 9)
            level = 2;
        if (friends > 19)
            level = 3;
        if (friends > 49)
            level = 4;
        if (friends > 99)
            level = 5;
        return level;
    }

    /**
     * Tiers start at 2, 5, 10, 20 and 30 invites; a single invite gives 0.
     */
    public static int inviteFriendsLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            long n = (sc.getTotalInviteTimes() != null) ? sc.getTotalInviteTimes() : 0;
            if (n > 1)
                level = 1;
            if (n > 4)
                level = 2;
            if (n > 9)
                level = 3;
            if (n > 19)
                level = 4;
            if (n > 29)
                level = 5;
        }
        return level;
    }

    /**
     * The amount spent is stored as text and parsed into a BigNumber, so it can exceed long range.
     * Null or empty text gives 0, because TextUtils.isEmpty treats both as empty.
     */
    public static int consumeTopazLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            String s = sc.getVoucherSpent();
            if (!TextUtils.isEmpty(s)) {
                try {
                    BigNumber topazNumber = new BigNumber(s);
                    // A result above -1 counts as reached, so equality passes: exactly 100 gives 1
                    // and 900 gives 2. The int-based methods above put their boundaries one lower,
                    // so they also count the round number itself as reached.
                    if (topazNumber.compareWith(100) > -1)
                        level = 1;
                    if (topazNumber.compareWith(800) > -1)
                        level = 2;
                    if (topazNumber.compareWith(1000) > -1)
                        level = 3;
                    if (topazNumber.compareWith(3600) > -1)
                        level = 4;
                    if (topazNumber.compareWith(10000) > -1)
                        level = 5;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    level = 0;
                }
            }

        }

        return level;
    }

    /**
     * The crystal total is held as text in BigNumber form. Tier 1 compares with the plain int
     * 10,000; tiers 2 to 5 compare with values that BigNumber.parse builds from suffixed strings
     * on every call. As above, the last test that passes decides the level.
     */
    public static int collectCrystalLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            String s = sc.getCrystalEarned();
            if (!TextUtils.isEmpty(s)) {
                try {
                    BigNumber crystalNumber = new BigNumber(s);
                    // Exactly 10,000 crystals reach tier 1, because the test accepts any
                    // comparison result above -1, including equality.
                    if (crystalNumber.compareWith(10000) > -1)
                        level = 1;
                    if (crystalNumber.compareWithValue(BigNumber.parse("10B").getValue()) > -1)
                        level = 2;
                    if (crystalNumber.compareWithValue(BigNumber.parse("10AA").getValue()) > -1)
                        level = 3;
                    if (crystalNumber.compareWithValue(BigNumber.parse("10CC").getValue()) > -1)
                        level = 4;
                    if (crystalNumber.compareWithValue(BigNumber.parse("10FF").getValue()) > -1)
                        level = 5;
                } catch (Exception e) {
                    e.printStackTrace();
                    level = 0;
                }
            }
        }
        return level;
    }

    /**
     * Tiers start at 2, 5, 10, 20 and 100 shares, so 50 shares give 4.
     */
    public static int shareTimesLevel(CurrentStats sc) {
        int level = 0;
        if (sc != null) {
            long times = (sc.getTotalShareTimes() != null) ? sc.getTotalShareTimes() : 0;
            if (times > 1)
                level = 1;
            if (times > 4)
                level = 2;
            if (times > 9)
                level = 3;
            if (times > 19)
                level = 4;
            if (times > 99)
                level = 5;
        }
        return level;
    }

    /**
     * Counts customization rows whose currentLevel is strictly greater than 99; both accessory
     * achievements read this one count through different tier tables.
     */
    public static long countAccessories() {
        long amount = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterCustomizationDao().queryBuilder()
                .where(MonsterCustomizationDao.Properties.currentLevel.gt(99)).count();
        return amount;
    }

    /**
     * Tiers start at 1, 3, 6, 18 and 24 items; 30 items give 5 here.
     */
    public static int accessoriesLevel(long amount) {
        int level = 0;
        if (amount > 0)
            level = 1;
        if (amount > 2)
            level = 2;
        if (amount > 5)
            level = 3;
        if (amount > 17)
            level = 4;
        if (amount > 23)
            level = 5;
        return level;
    }

    /**
     * The second accessory achievement continues where the first one ends: tiers start at 27, 36,
     * 48, 54 and 69. The same 30 items give 1 here and 5 in accessoriesLevel.
     */
    public static int accessoriesLevel2(long amount) {
        int level = 0;
        if (amount > 26)
            level = 1;
        if (amount > 35)
            level = 2;
        if (amount > 47)
            level = 3;
        if (amount > 53)
            level = 4;
        if (amount > 68)
            level = 5;
        return level;
    }

    /**
     * Shared by all nine monster achievements; tiers start at 100, 200, 300, 400 and 600, so 250
     * stars give 2 and 599 give 4.
     */
    public static int levelFromStars(int stars) {
        int level = 0;
        if (stars > 99)
            level = 1;
        if (stars > 199)
            level = 2;
        if (stars > 299)
            level = 3;
        if (stars > 399)
            level = 4;
        if (stars > 599)
            level = 5;
        return level;
    }

    /**
     * Computes the current tier for the ID and reports whether it is above the stored stage. This
     * is the same tier calculation as getRewardInfo without the display text.
     */
    public static boolean hasPendingReward(String achievementID) {
        // The progress object may be null; every stat-based level method treats null as tier 0.
        CurrentStats sc = GameDataFactory.getInstance().getProgress();
        // For an ID that no branch matches the level stays -1, which is below any non-negative
        // stored stage, so the answer is false.
        int levelA = -1;
        if (clickTimes.equals(achievementID))
            levelA = clickTimesLevel(sc);
        else if (totalOnlineDays.equals(achievementID))
            levelA = totalOnlineDaysLevel(sc);
        else if (continuousOnlineDays.equals(achievementID))
            levelA = continuousOnlineDaysLevel(sc);
        else if (getBoxes.equals(achievementID))
            levelA = getBoxesLevel(sc);
        else if (getFruits.equals(achievementID)) {
            // The fruits, friends, accessories and steps achievements count database rows on each
            // call instead of reading CurrentStats.
            long fruits = countFruits();
            levelA = getFruitsLevel(fruits);
        } else if (myFriends.equals(achievementID)) {
            long n = countFriends();
            levelA = myFriendsLevel(n);
        } else if (inviteFriends.equals(achievementID)) {
            levelA = inviteFriendsLevel(sc);
        } else if (consumeTopaz.equals(achievementID)) {
            levelA = consumeTopazLevel(sc);
        } else if (collectCrystal.equals(achievementID)) {
            levelA = collectCrystalLevel(sc);
        } else if (shareTimes.equals(achievementID)) {
            levelA = shareTimesLevel(sc);
        } else if (accessoriesLevelMaxNumbers.equals(achievementID)) {
            long amount = countAccessories();
            levelA = accessoriesLevel(amount);
        } else if (accessoriesLevelMaxNumbers2.equals(achievementID)) {
            long amount = countAccessories();
            levelA = accessoriesLevel2(amount);
        } else if (tenThousandStepsLastDays.equals(achievementID)) {
            long steps = countStepsLastDays();
            levelA = stepsLastDaysLevel(steps);
        } else if (followNumbers.equals(achievementID)) {
            levelA = followNumbersLevel(sc);
        } else if (likeNumbers.equals(achievementID)) {
            levelA = likeNumbersLevel(sc);
        } else if (fishballLevels.equals(achievementID)) {
            // Monster rows are loaded by fixed keys 1 to 9, one per monster achievement; a missing
            // row counts as 0 stars. hasStageReached must use the same index-to-ID mapping.
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 1);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (pandoLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 2);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (hippaLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 3);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (spykeLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 4);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (burgaLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 5);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (bongoLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 6);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (kikiLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 7);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (leleLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 8);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (coconLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 9);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
        } else if (wokalandLevels.equals(achievementID)) {
            // World rows are loaded by keys 0 to 8, and the key order differs from the order of
            // the constants above: desert is 1 and forest is 2. hasWorldReached repeats this
            // mapping.
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 0);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (desertLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 1);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (forestLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 2);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (seaLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 3);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (snowLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 4);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (spaceLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 5);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (japanLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 6);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (beanstalkLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 7);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        } else if (dreamLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 8);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
        }

        // The stored stage is looked up only after the level is computed, and the lookup may
        // create and cache a record for this ID.
        return isBelowLevel(achievementID, levelA);
    }

    /**
     * Returns a three-element array: the tier as an Integer, a display string of the raw value,
     * and the AchievementRecord for the ID. Callers must cast by position.
     */
    public static Object[] getRewardInfo(String achievementID) {
        // Unlike in hasPendingReward, most branches below read fields of this object directly, so
        // they need the progress object to be non-null.
        CurrentStats sc = GameDataFactory.getInstance().getProgress();
        int levelA = -1;
        // For an unmatched ID the result is a level of -1 with an empty value string.
        String value = "";
        if (clickTimes.equals(achievementID)) {
            levelA = clickTimesLevel(sc);
            // The long count is turned into text so that BigNumber can format it for display.
            value = new BigNumber(sc.getTotalPatTimes() + "").toDisplayString();
        } else if (totalOnlineDays.equals(achievementID)) {
            levelA = totalOnlineDaysLevel(sc);
            // The shown day count is never below 1, while the tier uses the raw count; with 0 days
            // the text is "1" and the level is 0.
            value = "" + Math.max(1, (sc.getTotalOnlineDays() != null) ? sc.getTotalOnlineDays() : 0);
        } else if (continuousOnlineDays.equals(achievementID)) {
            levelA = continuousOnlineDaysLevel(sc);
            value = "" + Math.max(1, (sc.getContinuousOnlineDays() != null) ? sc.getContinuousOnlineDays() : 0);
        } else if (getBoxes.equals(achievementID)) {
            levelA = getBoxesLevel(sc);
            value = "" + sc.getBoxEarned();
        } else if (getFruits.equals(achievementID)) {
            long fruits = countFruits();
            levelA = getFruitsLevel(fruits);
            value = "" + fruits;
        } else if (myFriends.equals(achievementID)) {
            long n = countFriends();
            levelA = myFriendsLevel(n);
            value = "" + n;
        } else if (inviteFriends.equals(achievementID)) {
            levelA = inviteFriendsLevel(sc);
            value = "" + sc.getTotalInviteTimes();
        } else if (consumeTopaz.equals(achievementID)) {
            levelA = consumeTopazLevel(sc);
            // Here the stored text goes straight to BigNumber with no empty check and no catch,
            // unlike consumeTopazLevel.
            value = new BigNumber(sc.getVoucherSpent()).toCompactString();
        } else if (collectCrystal.equals(achievementID)) {
            levelA = collectCrystalLevel(sc);
            // As with the amount spent, this BigNumber is built from the raw stored text with no
            // empty check or catch around it.
            value = new BigNumber(sc.getCrystalEarned()).toCompactString();
        } else if (shareTimes.equals(achievementID)) {
            levelA = shareTimesLevel(sc);
            value = "" + sc.getTotalShareTimes();
        } else if (tenThousandStepsLastDays.equals(achievementID)) {
            long steps = countStepsLastDays();
            levelA = stepsLastDaysLevel(steps);
            value = "" + steps;
        } else if (followNumbers.equals(achievementID)) {
            levelA = followNumbersLevel(sc);
            value = "" + sc.getTotalGiftTimes();
        } else if (likeNumbers.equals(achievementID)) {
            levelA = likeNumbersLevel(sc);
            value = "" + sc.getTotalAdTimes();
        } else if (accessoriesLevelMaxNumbers.equals(achievementID)) {
            long amount = countAccessories();
            levelA = accessoriesLevel(amount);
            value = "" + amount;
        } else if (accessoriesLevelMaxNumbers2.equals(achievementID)) {
            long amount = countAccessories();
            levelA = accessoriesLevel2(amount);
            value = "" + amount;
        } else if (fishballLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 1);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (pandoLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 2);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (hippaLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 3);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (spykeLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 4);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (burgaLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 5);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (bongoLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 6);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (kikiLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 7);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (leleLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 8);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (coconLevels.equals(achievementID)) {
            Monster monster = FenbevexApplicationContext.getInstance().getDaoSession().getMonsterDao().load((long) 9);
            int stars = (monster != null) ? monster.getCurrentLevel() : 0;
            levelA = levelFromStars(stars);
            value = "" + stars;
        } else if (wokalandLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 0);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (desertLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 1);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (forestLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 2);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (seaLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 3);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (snowLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 4);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (spaceLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 5);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (japanLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 6);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (beanstalkLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 7);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        } else if (dreamLevels.equals(achievementID)) {
            WorldRecord wr = FenbevexApplicationContext.getInstance().getDaoSession().getWorldRecordDao().load((long) 8);
            int score = (wr != null) ? wr.getCurrentLevel() : 0;
            levelA = levelFromScore(score);
            value = "" + score;
        }
        // When getOrCreateRecord has just created this record, it is the cached instance, so a
        // later upgradeLevel for the same ID changes this same object.
        AchievementRecord record = getOrCreateRecord(achievementID);
        return new Object[] { levelA, value, record };
    }

    /**
     * Takes a star count from the caller instead of loading the monster row. Stage indices 1 to 9
     * map to the same achievements as the monster keys in hasPendingReward. Any other index
     * returns false without looking up or creating a record.
     */
    public static boolean hasStageReached(int stars, long stageIndex) {
        String key = null;
        if (stageIndex == 1)
            key = fishballLevels;
        else if (stageIndex == 2)
            key = pandoLevels;
        else if (stageIndex == 3)
            key = hippaLevels;
        else if (stageIndex == 4)
            key = spykeLevels;
        else if (stageIndex == 5)
            key = burgaLevels;
        else if (stageIndex == 6)
            key = bongoLevels;
        else if (stageIndex == 7)
            key = kikiLevels;
        else if (stageIndex == 8)
            key = leleLevels;
        else if (stageIndex == 9)
            key = coconLevels;
        else
            return false;
        int levelA = levelFromStars(stars);
        return isBelowLevel(key, levelA);
    }

    /**
     * Takes a score from the caller; world IDs 0 to 8 follow the same mapping as the world record
     * keys above. Any other ID returns false without looking up a record.
     */
    public static boolean hasWorldReached(int score, long worldID) {
        String key = null;
        if (worldID == 0)
            key = wokalandLevels;
        else if (worldID == 1)
            key = desertLevels;
        else if (worldID == 2)
            key = forestLevels;
        else if (worldID == 3)
            key = seaLevels;
        else if (worldID == 4)
            key = snowLevels;
        else if (worldID == 5)
            key = spaceLevels;
        else if (worldID == 6)
            key = japanLevels;
        else if (worldID == 7)
            key = beanstalkLevels;
        else if (worldID == 8)
            key = dreamLevels;
        else
            return false;
        int levelA = levelFromScore(score);
        return isBelowLevel(key, levelA);
    }

    /**
     * Keyed by achievement ID and never cleared in this class; an entry found here is used before
     * any database load, so it hides later database changes for that ID.
     */
    static HashMap<String, AchievementRecord> cache = new HashMap<String, AchievementRecord>();

    // Only newly created records are put in the cache; records loaded from the database are not.
    private static AchievementRecord getOrCreateRecord(String achievementID) {
        // The cache is checked first; the database is read only on a cache miss.
        AchievementRecord record = cache.get(achievementID);
        if (record == null) {
            record = FenbevexApplicationContext.getInstance().getDaoSession().getAchievementRecordDao().load(achievementID);
        }
        if (record == null) {
            // The new record is only cached, not written to the database; it is saved only if
            // upgradeLevel later raises its stage.
            record = new AchievementRecord(achievementID, false, 0, System.currentTimeMillis());
            cache.put(achievementID, record);
        }
        return record;
    }

    /**
     * True only when the stored stage is below the computed level; getOrCreateRecord never returns
     * null, so the result rests on that comparison alone.
     */
    private static boolean isBelowLevel(String achievementID, int levelA) {
        AchievementRecord record = getOrCreateRecord(achievementID);
        boolean belowLevel = (record != null) && (record.getAccessedStage() < levelA);
        return belowLevel;
    }

    /**
     * Uses the same cache-then-database lookup as getOrCreateRecord, but a freshly made record is
     * neither cached nor saved unless the stage actually rises. The stage is only ever raised, so
     * a second call with the same level returns false.
     */
    public static boolean upgradeLevel(String achievementID, int levelA) {
        AchievementRecord record = cache.get(achievementID);
        if (record == null) {
            record = FenbevexApplicationContext.getInstance().getDaoSession().getAchievementRecordDao().load(achievementID);
        }
        if (record == null) {
            record = new AchievementRecord(achievementID, false, 0, System.currentTimeMillis());
        }
        boolean upgraded = false;
        if ((record != null) && (record.getAccessedStage() < levelA)) {
            record.setAccessedStage(levelA);
            // insertOrReplace writes the whole row and inserts it when no row exists yet; this is
            // the only place the class saves a record.
            FenbevexApplicationContext.getInstance().getDaoSession().getAchievementRecordDao().insertOrReplace(record);
            // Caching after the write means later isBelowLevel checks see the new stage without
            // another database load.
            cache.put(achievementID, record);
            upgraded = true;
        }
        return upgraded;
    }

}

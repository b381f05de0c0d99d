package com.fenbevex.android.util;

/**
 * Game tuning values shared by the shop, the home screen, the treasure boxes and the ads.
 *
 * <p>Two kinds of members live here:
 * <ul>
 * <li>{@code static final} constants, read as they are. Most of them play the same role as one
 * of the server settings that ConfigJson maps onto StatsRecord, and they take that setting's
 * default (ConfigJson.applyDefaults, GameDataFactory.resetDefaults). The key is named at each
 * constant.</li>
 * <li>Plain mutable statics, written by GameDataFactory: resetDefaults restores the defaults,
 * applySettings copies the StatsRecord row (id 1) over them, and refreshOwnedBonus shifts some
 * of them by the add-on functions ("Addon_...Increase/Decrease") of the owned customizations.
 * Their initial values here equal the ones resetDefaults writes, so a read before the first
 * applySettings sees the same numbers.</li>
 * </ul>
 */
public final class FenbevexConstants {

    private FenbevexConstants() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Steps
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Steps that must be collected before a gold box drops (GatherRewardListener: the box is gold
     * when the treasure-box step counter is above this). Same as the stepsPerGoldBox setting
     * (default 500, goldBoxNeededSteps below).
     */
    public static final long TREASURE_BOX_FALLING_STEPS_THRESHOLD = 500L;

    /**
     * Steps taken off the treasure-box counter for each gold box, and off the watch-ads counter
     * for each ad watched in the shop (FenbevexApplicationContext.subtractTreasureBoxFallingSteps
     * and subtractWatchAdsSteps). The older util copy of the application context subtracts the
     * literal 500 at the same place.
     */
    public static final long TREASURE_BOX_FALLING_SUBTRACT_STEPS = 500L;

    /**
     * The shop's "watchads" pack is active only when the watch-ads step counter is above this.
     * Nothing in the code or the settings gives the number; it is set to the 500 steps each ad
     * spends (TREASURE_BOX_FALLING_SUBTRACT_STEPS), so an ad is offered only when its steps can
     * be paid and the counter never goes below zero.
     */
    public static final long MAX_MESSAGE_COUNT = 500L;

    ///////////////////////////////////////////////////////////////////////////
    // Crystal multipliers (crystalBonus x factor x amount)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Crystals for patting the monster and for food: GatherRewardListener.getBonusMultiplier and
     * the "retriveCrystals" hint (crystalBonus x this x numberOfCrystal). Counterpart of
     * patMonsterCrystalBaseRate, whose default is 1 (and of the crystalBaseForClickMonsterOnce
     * setting, default 1).
     */
    public static final float SCALE_FACTOR_A = 1f;

    /**
     * Crystals per waited minute: the pink "welcome back" box (crystalBonus x this x minutes x
     * RETRY_LIMIT), the 24 h notice and the unit price of the crystal packs in the shop.
     * Counterpart of offlineCrystalBaseRate (default 1) and of the crystalPerUpdate setting
     * (default 1.0).
     */
    public static final float SCALE_FACTOR_B = 1f;

    /**
     * Crystals credited for a gold-box crystal ad ("advertisement-crystals-gold"). It must equal
     * AD_CRYSTALS_GOLD_BASE, which scales the amount the ad dialog promises. Counterpart of
     * goldAdBoxBaseBonusRate (default 1).
     */
    public static final float SCALE_FACTOR_C = 1f;

    /**
     * Crystals credited for any other crystal ad. It must equal AD_CRYSTALS_SILVER_BASE.
     * Counterpart of silverAdBoxBaseBonusRate (default 1).
     */
    public static final float SCALE_FACTOR_D = 1f;

    /**
     * Crystals in a gold box without an ad (crystalBonus x this x CACHE_EXPIRY_SECONDS, split
     * over 10 items). Counterpart of goldNoneAdBoxBaseBonusRate (default 1).
     */
    public static final float SCALE_FACTOR_E = 1f;

    /**
     * Crystals in a pink or silver box without an ad (crystalBonus x this x SUCCESS_CODE, split
     * over 5 items). Counterpart of silverNoneAdBoxBaseBonusRate (default 1).
     */
    public static final float SCALE_FACTOR_F = 1f;

    /** Crystal count of a gold box: the goldBoxCrystalBonus setting (default 600). */
    public static final int CACHE_EXPIRY_SECONDS = 600;

    /** Crystal count of a pink or silver box: the boxCrystalBonus setting (default "200"). */
    public static final int SUCCESS_CODE = 200;

    /**
     * Crystals per whole minute since the last reward, for the pink box: the
     * waitCrystalBonusPerMinute setting (default 10).
     */
    public static final int RETRY_LIMIT = 10;

    ///////////////////////////////////////////////////////////////////////////
    // Box contents
    ///////////////////////////////////////////////////////////////////////////

    /** Vouchers in a pink or silver box: the boxVoucherBonus setting (default 1). */
    public static final int BOOST_LEVEL_B = 1;

    /**
     * Vouchers in a gold box (goldBoxVoucherBonus setting, default 5); also the vouchers given
     * for watching an ad from the shop.
     */
    public static final int MAX_CONCURRENT_REQUESTS = 5;

    /** Food draws in a pink or silver box: the boxFoodBonus setting (default 1). */
    public static final int BOOST_LEVEL_A = 1;

    /** Food draws in a gold box: the goldBoxFoodBonus setting (default 3). */
    public static final int RETRY_DELAY_SECONDS = 3;

    /**
     * Percent chance of a grade 1 food per draw: foodLevel1Chance (default 60). The food
     * thresholds are cumulative; what is left after the three constants (5) is grade 4, as
     * foodLevel4Chance.
     */
    public static final int CHANCE_FOR_GRADE_A_FOOD = 60;

    /** Percent chance of a grade 2 food: foodLevel2Chance (default 25). */
    public static final int CHANCE_FOR_PRIZE_FOOD = 25;

    /** Percent chance of a grade 3 food: foodLevel3Chance (default 10). */
    public static final int CHANCE_FOR_GRADE_S_FOOD = 10;

    ///////////////////////////////////////////////////////////////////////////
    // Food
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Crystals of a food dropped on the monster: numberOfCrystal = food rate x this
     * (BackpackDragListener). The crystalBaseForFeedOneFood setting (default 600).
     */
    public static final int FOOD_CRYSTAL_MULTIPLIER = 600;

    /**
     * Crystals of a food tapped in the backpack: numberOfCrystal = food rate x this
     * (FoodClickListener). Tapping and dropping feed the same food, so it equals
     * FOOD_CRYSTAL_MULTIPLIER (crystalBaseForFeedOneFood, default 600).
     */
    public static final int LOCATION_UPDATE_INTERVAL_SECONDS = 600;

    ///////////////////////////////////////////////////////////////////////////
    // Monster
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default monster speed: passed to new Speed(..) and restored by
     * HomeFragment.clearMonsterBuffs. Speed's own field starts at 30, which the constructor
     * replaces, so the default is 30.
     */
    public static final float SESSION_TIMEOUT_MINUTES = 30f;

    ///////////////////////////////////////////////////////////////////////////
    // Friends
    ///////////////////////////////////////////////////////////////////////////

    /**
     * How many friends can be liked (FriendsFragment). Same role and value as
     * maxLikeFriendCount (default 5).
     */
    public static final int MIN_PASSWORD_LENGTH = 5;

    ///////////////////////////////////////////////////////////////////////////
    // Ads
    ///////////////////////////////////////////////////////////////////////////

    /** Crystals promised by a gold-box crystal ad: the adGoldCrystalBonus setting (default 2000). */
    public static final float AD_CRYSTALS_GOLD_REWARD = 2000f;

    /** Crystals promised by any other crystal ad: the adCrystalBonus setting (default 400). */
    public static final float AD_CRYSTALS_SILVER_REWARD = 400f;

    /** Vouchers of a gold-box voucher ad: the adGoldVoucherBonus setting (default 18). */
    public static final float AD_VOUCHERS_GOLD_REWARD = 18f;

    /** Vouchers of any other voucher ad: the adVoucherBonus setting (default 3). */
    public static final float AD_VOUCHERS_SILVER_REWARD = 3f;

    /**
     * Scale of the gold crystal amount shown in the ad dialog. HomeFragment.applyAdReward credits
     * crystalBonus x SCALE_FACTOR_C x reward, so this equals SCALE_FACTOR_C (1) and the dialog
     * shows what is credited.
     */
    public static final float AD_CRYSTALS_GOLD_BASE = 1f;

    /** Scale of the other crystal amount shown in the ad dialog; equals SCALE_FACTOR_D (1). */
    public static final float AD_CRYSTALS_SILVER_BASE = 1f;

    /**
     * Share of box draws given to rate-us, like-us or an ad on top of the two shares
     * UITool.getAdProbability computes. Nothing in the code or the settings gives a value; 0
     * leaves the ad band exactly those two shares, so no ad is offered while both are 0 (a new
     * player below TREASURE_AD_START_OPEN_COUNT).
     */
    public static final float TREASURE_EXTRA_AD_PROBABILITY = 0f;

    /**
     * Below this crystal bonus no box becomes an ad: the adVoucherCrystalZeroThreshold setting
     * (default 50). (UITool.randomAward4OpenTreasureBox gets the crystal bonus as its
     * "todayOpenCount".)
     */
    public static final int TREASURE_AD_START_OPEN_COUNT = 50;

    /**
     * Below this crystal bonus only TREASURE_AD_EARLY_PERCENT applies: the
     * adVoucherCrystalFiveThreshold setting (default 201).
     */
    public static final int TREASURE_AD_FULL_OPEN_COUNT = 201;

    /** First ad share, in percent, below the full count: adVoucherCrystalZeroBonus (default 5). */
    public static final int TREASURE_AD_EARLY_PERCENT = 5;

    /** First ad share, in percent, from the full count on: adVoucherCrystalFiveBonus (default 10). */
    public static final int TREASURE_AD_PERCENT = 10;

    /**
     * Steps to the next level below which the second ad share is 0: adCrystalStepsLowerThreshold
     * (default 200). With PEAK 600 the curve 0.25 - (steps - 600)^2 / 640000 is 0 exactly here
     * ("400 levels away gives 0" in UITool).
     */
    public static final int TREASURE_AD_LOW_LEVEL = 200;

    /**
     * Steps to the next level from which the second share is a flat 0.15:
     * adCrystalStepsUpperThreshold (default 850). The curve gives 0.152 there, so the two join.
     */
    public static final int TREASURE_AD_HIGH_LEVEL = 850;

    /** Steps to the next level where the second share peaks at 0.25: adCrystalStepsMedian (default 600). */
    public static final int TREASURE_AD_PEAK_LEVEL = 600;

    ///////////////////////////////////////////////////////////////////////////
    // Third parties
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Xiaomi open-platform app id: the OAuth client id (UITool) and the appid parameter of the
     * band summary request (XiaomiSync). The real id is issued by Xiaomi and is not in the
     * project; 0 is a placeholder, like the YOUR_THIRD_APP_ID placeholders beside it.
     */
    public static final long XIAOMI_APP_ID = 0L;

    ///////////////////////////////////////////////////////////////////////////
    // Settings written by GameDataFactory (resetDefaults / applySettings / refreshOwnedBonus)
    ///////////////////////////////////////////////////////////////////////////

    /** boxCrystalBonus setting (StatsRecord name), kept as its string. */
    public static String settingName = "200";

    /**
     * Set only by resetDefaults: "1", the default of the expMultiplierBase setting (StatsRecord
     * tag); applySettings does not copy it.
     */
    public static String settingSubName = "1";

    /** foodLevel1Chance (percent). */
    public static int stat5 = 60;

    /** foodLevel2Chance (percent). */
    public static int stat6 = 25;

    /** foodLevel3Chance (percent). */
    public static int stat7 = 10;

    /** foodLevel4Chance (percent). */
    public static int stat8 = 5;

    /** waitCrystalBonusPerMinute. */
    public static int stat9 = 10;

    /** adCrystalStepsUpperThreshold. */
    public static int stat10 = 850;

    /** adCrystalStepsLowerThreshold. */
    public static int stat11 = 200;

    /** adCrystalStepsMedian. */
    public static int stat12 = 600;

    /** adVoucherCrystalZeroThreshold. */
    public static int stat13 = 50;

    /** adVoucherCrystalFiveThreshold. */
    public static int stat14 = 201;

    /** adVoucherCrystalZeroBonus. */
    public static int stat15 = 5;

    /** adVoucherCrystalFiveBonus. */
    public static int stat16 = 10;

    /** crystalBaseForFeedOneFood. */
    public static int stat21 = 600;

    /** boxFoodBonus. */
    public static int stat22 = 1;

    /** boxVoucherBonus. */
    public static int stat23 = 1;

    /** goldBoxCrystalBonus. */
    public static int stat24 = 600;

    /** goldBoxFoodBonus. */
    public static int stat25 = 3;

    /** goldBoxVoucherBonus. */
    public static int stat26 = 5;

    /** adCrystalBonus. */
    public static int stat27 = 400;

    /** adVoucherBonus. */
    public static int stat28 = 3;

    /** adGoldCrystalBonus. */
    public static int stat29 = 2000;

    /** adGoldVoucherBonus. */
    public static int stat30 = 18;

    /** Set only by resetDefaults (5); no setting or add-on changes it. */
    public static int baseCount = 5;

    /** Set only by resetDefaults (1.0), the default of crystalPerUpdate. */
    public static double baseMultiplier = 1.0;

    /** boxFrequency; "Addon_BoxDropTimeDecrease" lowers it, never below 1. */
    public static int boxDropTime = 30;

    /** stepsPerGoldBox; "Addon_GoldBoxNeededStepsDecrease" lowers it, never below 1. */
    public static int goldBoxNeededSteps = 500;

    /** Raised by "Addon_MaxLikeFriendCountIncrease". */
    public static int maxLikeFriendCount = 5;

    /**
     * The rates below are raised by add-on quantities, which GameDataFactory parses as floats,
     * so they are floats too.
     */
    public static float adBoxDropBaseRate = 0f;

    public static float offlineCrystalBaseRate = 1f;

    public static float patMonsterCrystalBaseRate = 1f;

    public static float goldAdBoxBaseBonusRate = 1f;

    public static float silverAdBoxBaseBonusRate = 1f;

    public static float goldNoneAdBoxBaseBonusRate = 1f;

    public static float silverNoneAdBoxBaseBonusRate = 1f;
}

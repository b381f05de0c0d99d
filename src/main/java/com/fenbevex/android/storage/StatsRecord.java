/*
 * Mutable holder for a set of tunable game numbers: an id, a version, box and food chances,
 * bonuses, thresholds and a few rates. Each has a plain getter and setter, with no validation or
 * cross-field checks. Every field is a boxed type that starts null. The one-argument constructor
 * sets only id, and only the full constructor fills everything in one call.
 */
package com.fenbevex.android.storage;

public class StatsRecord {

    /**
     * Boxed Long, null until set by a constructor or by setId.
     */
    private Long id;
    /**
     * Only the full constructor or setVersion assigns this; StatsRecord(Long) leaves it null.
     */
    private Integer version;
    /**
     * Held as a String, unlike the Integer chance fields that follow, so a caller must parse it
     * before using it as a number.
     */
    private String boxCrystalBonus;

    /**
     * Integer, not int: reading an unset chance into an int throws NullPointerException on
     * unboxing.
     */
    private Integer boxCrystalChance;
    private Integer boxFoodChance;
    private Integer boxAdChance;
    private Integer boxDiamondChance;
    /**
     * The four food level chances are separate fields. Nothing here relates them to each other or
     * to the box chances.
     */
    private Integer foodLevel1Chance;
    private Integer foodLevel2Chance;
    private Integer foodLevel3Chance;
    private Integer foodLevel4Chance;

    /**
     * Another String-typed stat among numeric ones. Like boxCrystalBonus, it is stored as given,
     * without parsing.
     */
    private String expMultiplierBase;

    private Integer waitCrystalBonusPerMinute;

    /**
     * The only floating-point stat. Compare it with equals or after unboxing, since == on two
     * Double objects compares references.
     */
    private Double crystalPerUpdate;

    /**
     * No check keeps the lower threshold below the upper one or the median between them, so any
     * values set are stored as is.
     */
    private Integer adCrystalStepsUpperThreshold;
    private Integer adCrystalStepsLowerThreshold;
    private Integer adCrystalStepsMedian;
    /**
     * The Zero and Five thresholds and bonuses are four independent Integers, and nothing ties a
     * threshold to its bonus.
     */
    private Integer adVoucherCrystalZeroThreshold;
    private Integer adVoucherCrystalFiveThreshold;
    private Integer adVoucherCrystalZeroBonus;
    private Integer adVoucherCrystalFiveBonus;
    /**
     * Stored as a bare Integer; the code attaches no unit to it.
     */
    private Integer adTimeOut;
    private Integer boxFrequency;
    private Integer stepsPerGoldBox;
    private Integer crystalBaseForClickMonsterOnce;
    private Integer crystalBaseForFeedOneFood;
    private Integer boxFoodBonus;
    private Integer boxVoucherBonus;
    private Integer goldBoxCrystalBonus;
    private Integer goldBoxFoodBonus;
    private Integer goldBoxVoucherBonus;
    /**
     * The ad bonuses below and the box bonuses above share one type, so a mixed-up setter call
     * compiles silently.
     */
    private Integer adCrystalBonus;
    private Integer adVoucherBonus;
    private Integer adGoldCrystalBonus;
    private Integer adGoldVoucherBonus;

    public StatsRecord() {
    }

    /**
     * Leaves every stat null, so code reading stats from such an object must handle nulls.
     */
    public StatsRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order, not stat numbering: expMultiplierBase, waitCrystalBonusPerMinute and crystalPerUpdate come
     * between foodLevel4Chance and adCrystalStepsUpperThreshold. Most arguments are Integer, so two swapped stats still compile and
     * silently exchange values. A call must list all thirty-five in exactly this order.
     */
    public StatsRecord(Long id, Integer version, String boxCrystalBonus, Integer boxCrystalChance, Integer boxFoodChance, Integer boxAdChance, Integer boxDiamondChance, Integer foodLevel1Chance, Integer foodLevel2Chance, Integer foodLevel3Chance, Integer foodLevel4Chance, String expMultiplierBase, Integer waitCrystalBonusPerMinute, Double crystalPerUpdate, Integer adCrystalStepsUpperThreshold, Integer adCrystalStepsLowerThreshold, Integer adCrystalStepsMedian, Integer adVoucherCrystalZeroThreshold, Integer adVoucherCrystalFiveThreshold, Integer adVoucherCrystalZeroBonus, Integer adVoucherCrystalFiveBonus, Integer adTimeOut, Integer boxFrequency, Integer stepsPerGoldBox, Integer crystalBaseForClickMonsterOnce, Integer crystalBaseForFeedOneFood, Integer boxFoodBonus, Integer boxVoucherBonus, Integer goldBoxCrystalBonus, Integer goldBoxFoodBonus, Integer goldBoxVoucherBonus, Integer adCrystalBonus, Integer adVoucherBonus, Integer adGoldCrystalBonus, Integer adGoldVoucherBonus) {
        // Each parameter is assigned to the field of the same name, and no argument is checked.
        this.id = id;
        this.version = version;
        this.boxCrystalBonus = boxCrystalBonus;
        this.boxCrystalChance = boxCrystalChance;
        this.boxFoodChance = boxFoodChance;
        this.boxAdChance = boxAdChance;
        this.boxDiamondChance = boxDiamondChance;
        this.foodLevel1Chance = foodLevel1Chance;
        this.foodLevel2Chance = foodLevel2Chance;
        this.foodLevel3Chance = foodLevel3Chance;
        this.foodLevel4Chance = foodLevel4Chance;
        this.expMultiplierBase = expMultiplierBase;
        this.waitCrystalBonusPerMinute = waitCrystalBonusPerMinute;
        this.crystalPerUpdate = crystalPerUpdate;
        this.adCrystalStepsUpperThreshold = adCrystalStepsUpperThreshold;
        this.adCrystalStepsLowerThreshold = adCrystalStepsLowerThreshold;
        this.adCrystalStepsMedian = adCrystalStepsMedian;
        this.adVoucherCrystalZeroThreshold = adVoucherCrystalZeroThreshold;
        this.adVoucherCrystalFiveThreshold = adVoucherCrystalFiveThreshold;
        this.adVoucherCrystalZeroBonus = adVoucherCrystalZeroBonus;
        this.adVoucherCrystalFiveBonus = adVoucherCrystalFiveBonus;
        this.adTimeOut = adTimeOut;
        this.boxFrequency = boxFrequency;
        this.stepsPerGoldBox = stepsPerGoldBox;
        this.crystalBaseForClickMonsterOnce = crystalBaseForClickMonsterOnce;
        this.crystalBaseForFeedOneFood = crystalBaseForFeedOneFood;
        this.boxFoodBonus = boxFoodBonus;
        this.boxVoucherBonus = boxVoucherBonus;
        this.goldBoxCrystalBonus = goldBoxCrystalBonus;
        this.goldBoxFoodBonus = goldBoxFoodBonus;
        this.goldBoxVoucherBonus = goldBoxVoucherBonus;
        this.adCrystalBonus = adCrystalBonus;
        this.adVoucherBonus = adVoucherBonus;
        this.adGoldCrystalBonus = adGoldCrystalBonus;
        this.adGoldVoucherBonus = adGoldVoucherBonus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Null unless the full constructor or setVersion supplied a value.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Returns the raw string. It may be null or not numeric, since nothing here checks it.
     */
    public String getBoxCrystalBonus() {
        return boxCrystalBonus;
    }

    public void setBoxCrystalBonus(String boxCrystalBonus) {
        this.boxCrystalBonus = boxCrystalBonus;
    }

    /**
     * Returns the stored Integer object. Two stats compared with == match reliably only inside the
     * Integer cache: 100 == 100 holds, but 1000 == 1000 may not, so use equals.
     */
    public Integer getBoxCrystalChance() {
        return boxCrystalChance;
    }

    /**
     * Accepts null, which clears the stat.
     */
    public void setBoxCrystalChance(Integer boxCrystalChance) {
        this.boxCrystalChance = boxCrystalChance;
    }

    public Integer getBoxFoodChance() {
        return boxFoodChance;
    }

    public void setBoxFoodChance(Integer boxFoodChance) {
        this.boxFoodChance = boxFoodChance;
    }

    public Integer getBoxAdChance() {
        return boxAdChance;
    }

    public void setBoxAdChance(Integer boxAdChance) {
        this.boxAdChance = boxAdChance;
    }

    public Integer getBoxDiamondChance() {
        return boxDiamondChance;
    }

    public void setBoxDiamondChance(Integer boxDiamondChance) {
        this.boxDiamondChance = boxDiamondChance;
    }

    public Integer getFoodLevel1Chance() {
        return foodLevel1Chance;
    }

    public void setFoodLevel1Chance(Integer foodLevel1Chance) {
        this.foodLevel1Chance = foodLevel1Chance;
    }

    public Integer getFoodLevel2Chance() {
        return foodLevel2Chance;
    }

    public void setFoodLevel2Chance(Integer foodLevel2Chance) {
        this.foodLevel2Chance = foodLevel2Chance;
    }

    public Integer getFoodLevel3Chance() {
        return foodLevel3Chance;
    }

    public void setFoodLevel3Chance(Integer foodLevel3Chance) {
        this.foodLevel3Chance = foodLevel3Chance;
    }

    public Integer getFoodLevel4Chance() {
        return foodLevel4Chance;
    }

    public void setFoodLevel4Chance(Integer foodLevel4Chance) {
        this.foodLevel4Chance = foodLevel4Chance;
    }

    public String getExpMultiplierBase() {
        return expMultiplierBase;
    }

    public void setExpMultiplierBase(String expMultiplierBase) {
        this.expMultiplierBase = expMultiplierBase;
    }

    public Integer getWaitCrystalBonusPerMinute() {
        return waitCrystalBonusPerMinute;
    }

    public void setWaitCrystalBonusPerMinute(Integer waitCrystalBonusPerMinute) {
        this.waitCrystalBonusPerMinute = waitCrystalBonusPerMinute;
    }

    /**
     * Returns a boxed Double that may be null.
     */
    public Double getCrystalPerUpdate() {
        return crystalPerUpdate;
    }

    public void setCrystalPerUpdate(Double crystalPerUpdate) {
        this.crystalPerUpdate = crystalPerUpdate;
    }

    public Integer getAdCrystalStepsUpperThreshold() {
        return adCrystalStepsUpperThreshold;
    }

    public void setAdCrystalStepsUpperThreshold(Integer adCrystalStepsUpperThreshold) {
        this.adCrystalStepsUpperThreshold = adCrystalStepsUpperThreshold;
    }

    public Integer getAdCrystalStepsLowerThreshold() {
        return adCrystalStepsLowerThreshold;
    }

    public void setAdCrystalStepsLowerThreshold(Integer adCrystalStepsLowerThreshold) {
        this.adCrystalStepsLowerThreshold = adCrystalStepsLowerThreshold;
    }

    public Integer getAdCrystalStepsMedian() {
        return adCrystalStepsMedian;
    }

    public void setAdCrystalStepsMedian(Integer adCrystalStepsMedian) {
        this.adCrystalStepsMedian = adCrystalStepsMedian;
    }

    public Integer getAdVoucherCrystalZeroThreshold() {
        return adVoucherCrystalZeroThreshold;
    }

    public void setAdVoucherCrystalZeroThreshold(Integer adVoucherCrystalZeroThreshold) {
        this.adVoucherCrystalZeroThreshold = adVoucherCrystalZeroThreshold;
    }

    public Integer getAdVoucherCrystalFiveThreshold() {
        return adVoucherCrystalFiveThreshold;
    }

    public void setAdVoucherCrystalFiveThreshold(Integer adVoucherCrystalFiveThreshold) {
        this.adVoucherCrystalFiveThreshold = adVoucherCrystalFiveThreshold;
    }

    public Integer getAdVoucherCrystalZeroBonus() {
        return adVoucherCrystalZeroBonus;
    }

    public void setAdVoucherCrystalZeroBonus(Integer adVoucherCrystalZeroBonus) {
        this.adVoucherCrystalZeroBonus = adVoucherCrystalZeroBonus;
    }

    public Integer getAdVoucherCrystalFiveBonus() {
        return adVoucherCrystalFiveBonus;
    }

    public void setAdVoucherCrystalFiveBonus(Integer adVoucherCrystalFiveBonus) {
        this.adVoucherCrystalFiveBonus = adVoucherCrystalFiveBonus;
    }

    public Integer getAdTimeOut() {
        return adTimeOut;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setAdTimeOut(Integer adTimeOut) {
        this.adTimeOut = adTimeOut;
    }

    public Integer getBoxFrequency() {
        return boxFrequency;
    }

    public void setBoxFrequency(Integer boxFrequency) {
        this.boxFrequency = boxFrequency;
    }

    public Integer getStepsPerGoldBox() {
        return stepsPerGoldBox;
    }

    public void setStepsPerGoldBox(Integer stepsPerGoldBox) {
        this.stepsPerGoldBox = stepsPerGoldBox;
    }

    public Integer getCrystalBaseForClickMonsterOnce() {
        return crystalBaseForClickMonsterOnce;
    }

    public void setCrystalBaseForClickMonsterOnce(Integer crystalBaseForClickMonsterOnce) {
        this.crystalBaseForClickMonsterOnce = crystalBaseForClickMonsterOnce;
    }

    public Integer getCrystalBaseForFeedOneFood() {
        return crystalBaseForFeedOneFood;
    }

    public void setCrystalBaseForFeedOneFood(Integer crystalBaseForFeedOneFood) {
        this.crystalBaseForFeedOneFood = crystalBaseForFeedOneFood;
    }

    public Integer getBoxFoodBonus() {
        return boxFoodBonus;
    }

    public void setBoxFoodBonus(Integer boxFoodBonus) {
        this.boxFoodBonus = boxFoodBonus;
    }

    public Integer getBoxVoucherBonus() {
        return boxVoucherBonus;
    }

    public void setBoxVoucherBonus(Integer boxVoucherBonus) {
        this.boxVoucherBonus = boxVoucherBonus;
    }

    public Integer getGoldBoxCrystalBonus() {
        return goldBoxCrystalBonus;
    }

    public void setGoldBoxCrystalBonus(Integer goldBoxCrystalBonus) {
        this.goldBoxCrystalBonus = goldBoxCrystalBonus;
    }

    public Integer getGoldBoxFoodBonus() {
        return goldBoxFoodBonus;
    }

    public void setGoldBoxFoodBonus(Integer goldBoxFoodBonus) {
        this.goldBoxFoodBonus = goldBoxFoodBonus;
    }

    public Integer getGoldBoxVoucherBonus() {
        return goldBoxVoucherBonus;
    }

    public void setGoldBoxVoucherBonus(Integer goldBoxVoucherBonus) {
        this.goldBoxVoucherBonus = goldBoxVoucherBonus;
    }

    public Integer getAdCrystalBonus() {
        return adCrystalBonus;
    }

    public void setAdCrystalBonus(Integer adCrystalBonus) {
        this.adCrystalBonus = adCrystalBonus;
    }

    public Integer getAdVoucherBonus() {
        return adVoucherBonus;
    }

    public void setAdVoucherBonus(Integer adVoucherBonus) {
        this.adVoucherBonus = adVoucherBonus;
    }

    public Integer getAdGoldCrystalBonus() {
        return adGoldCrystalBonus;
    }

    public void setAdGoldCrystalBonus(Integer adGoldCrystalBonus) {
        this.adGoldCrystalBonus = adGoldCrystalBonus;
    }

    public Integer getAdGoldVoucherBonus() {
        return adGoldVoucherBonus;
    }

    public void setAdGoldVoucherBonus(Integer adGoldVoucherBonus) {
        this.adGoldVoucherBonus = adGoldVoucherBonus;
    }

}

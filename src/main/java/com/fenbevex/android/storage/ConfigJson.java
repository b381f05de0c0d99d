/*
 * Builds a StatsRecord of game tuning values from a JSON object and fills the gaps with fixed
 * defaults. The constructor creates the record with the given row id and version, then either
 * copies each known key from the JSON or, when no JSON is given, applies defaults alone. Keys are
 * read one after another, and a read error stops the copying and hands over to applyDefaults.
 * applyDefaults only fills fields that are still zero, empty or null, so values read before the
 * error survive. On a clean read applyDefaults does not run, so absent keys keep whatever a new
 * StatsRecord holds.
 */
package com.fenbevex.android.storage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJson extends JsonEntity<StatsRecord> {

    /**
     * Delegates to parseConfig and so yields null; a filled StatsRecord comes only from the
     * constructor.
     */
    @Override
    StatsRecord parseJson(JSONObject json) {
        return this.parseConfig(json);
    }


    /**
     * Not implemented; always returns null.
     */
    StatsRecord parseConfig(JSONObject json) {

        return null;
    }

    /**
     * level becomes the record's version. The record is created first because applyJson and
     * applyDefaults both write into this.value.
     */
    public ConfigJson(Long rowId, Integer level, JSONObject jConfig) {
        this.value = new StatsRecord(rowId);
        value.setVersion(level);
        // A null jConfig gives an all-default record. A non-null one is read key by key, and
        // defaults are applied only if a read fails.
        if (jConfig != null)
            applyJson(jConfig);
        else
            applyDefaults();
    }

    /**
     * Each key is optional, and a missing key leaves its field as it is. Keys are read in this
     * fixed order, so a value of the wrong type throws at that key and each later key stays
     * unread.
     */
    private void applyJson(JSONObject jConfig) {
        try {
            // Read with get().toString() rather than a typed getter, so both the number 200 and
            // the string "200" end up stored as the text 200.
            if (jConfig.has("boxCrystalBonus"))
                this.value.setBoxCrystalBonus(jConfig.get("boxCrystalBonus").toString());

            if (jConfig.has("boxCrystalChance"))
                this.value.setBoxCrystalChance(jConfig.getInt("boxCrystalChance"));

            if (jConfig.has("boxFoodChance"))
                this.value.setBoxFoodChance(jConfig.getInt("boxFoodChance"));

            if (jConfig.has("boxAdChance"))
                this.value.setBoxAdChance(jConfig.getInt("boxAdChance"));

            if (jConfig.has("boxDiamondChance"))
                this.value.setBoxDiamondChance(jConfig.getInt("boxDiamondChance"));

            if (jConfig.has("foodLevel1Chance"))
                this.value.setFoodLevel1Chance(jConfig.getInt("foodLevel1Chance"));

            if (jConfig.has("foodLevel2Chance"))
                this.value.setFoodLevel2Chance(jConfig.getInt("foodLevel2Chance"));

            if (jConfig.has("foodLevel3Chance"))
                this.value.setFoodLevel3Chance(jConfig.getInt("foodLevel3Chance"));

            if (jConfig.has("foodLevel4Chance"))
                this.value.setFoodLevel4Chance(jConfig.getInt("foodLevel4Chance"));

            // Kept as text, unlike the integer fields around it.
            if (jConfig.has("expMultiplierBase"))
                this.value.setExpMultiplierBase(jConfig.getString("expMultiplierBase"));

            if (jConfig.has("waitCrystalBonusPerMinute"))
                this.value.setWaitCrystalBonusPerMinute(jConfig.getInt("waitCrystalBonusPerMinute"));

            // The only key read as a double; the default applied below is 1.0.
            if (jConfig.has("crystalPerUpdate"))
                this.value.setCrystalPerUpdate(jConfig.getDouble("crystalPerUpdate"));

            if (jConfig.has("adCrystalStepsUpperThreshold"))
                this.value.setAdCrystalStepsUpperThreshold(jConfig.getInt("adCrystalStepsUpperThreshold"));

            if (jConfig.has("adCrystalStepsLowerThreshold"))
                this.value.setAdCrystalStepsLowerThreshold(jConfig.getInt("adCrystalStepsLowerThreshold"));

            if (jConfig.has("adCrystalStepsMedian"))
                this.value.setAdCrystalStepsMedian(jConfig.getInt("adCrystalStepsMedian"));

            if (jConfig.has("adVoucherCrystalZeroThreshold"))
                this.value.setAdVoucherCrystalZeroThreshold(jConfig.getInt("adVoucherCrystalZeroThreshold"));

            if (jConfig.has("adVoucherCrystalFiveThreshold"))
                this.value.setAdVoucherCrystalFiveThreshold(jConfig.getInt("adVoucherCrystalFiveThreshold"));

            if (jConfig.has("adVoucherCrystalZeroBonus"))
                this.value.setAdVoucherCrystalZeroBonus(jConfig.getInt("adVoucherCrystalZeroBonus"));

            if (jConfig.has("adVoucherCrystalFiveBonus"))
                this.value.setAdVoucherCrystalFiveBonus(jConfig.getInt("adVoucherCrystalFiveBonus"));

            if (jConfig.has("adTimeOut"))
                this.value.setAdTimeOut(jConfig.getInt("adTimeOut"));

            if (jConfig.has("boxFrequency"))
                this.value.setBoxFrequency(jConfig.getInt("boxFrequency"));

            if (jConfig.has("stepsPerGoldBox"))
                this.value.setStepsPerGoldBox(jConfig.getInt("stepsPerGoldBox"));

            if (jConfig.has("boxFoodBonus"))
                this.value.setBoxFoodBonus(jConfig.getInt("boxFoodBonus"));

            if (jConfig.has("boxVoucherBonus"))
                this.value.setBoxVoucherBonus(jConfig.getInt("boxVoucherBonus"));

            if (jConfig.has("goldBoxCrystalBonus"))
                this.value.setGoldBoxCrystalBonus(jConfig.getInt("goldBoxCrystalBonus"));

            if (jConfig.has("goldBoxFoodBonus"))
                this.value.setGoldBoxFoodBonus(jConfig.getInt("goldBoxFoodBonus"));

            if (jConfig.has("goldBoxVoucherBonus"))
                this.value.setGoldBoxVoucherBonus(jConfig.getInt("goldBoxVoucherBonus"));

            if (jConfig.has("adCrystalBonus"))
                this.value.setAdCrystalBonus(jConfig.getInt("adCrystalBonus"));

            if (jConfig.has("adVoucherBonus"))
                this.value.setAdVoucherBonus(jConfig.getInt("adVoucherBonus"));

            if (jConfig.has("adGoldCrystalBonus"))
                this.value.setAdGoldCrystalBonus(jConfig.getInt("adGoldCrystalBonus"));

            if (jConfig.has("adGoldVoucherBonus"))
                this.value.setAdGoldVoucherBonus(jConfig.getInt("adGoldVoucherBonus"));

            // The two crystal bases are read after boxFoodBonus to adGoldVoucherBonus, so a bad
            // value in those earlier keys leaves these two unset.
            if (jConfig.has("crystalBaseForClickMonsterOnce"))
                this.value.setCrystalBaseForClickMonsterOnce(jConfig.getInt("crystalBaseForClickMonsterOnce"));

            if (jConfig.has("crystalBaseForFeedOneFood"))
                this.value.setCrystalBaseForFeedOneFood(jConfig.getInt("crystalBaseForFeedOneFood"));


        } catch (JSONException e) {
            // Example: boxCrystalChance is 40 and foodLevel2Chance is "abc". boxCrystalChance is
            // stored as 40, then getInt throws at foodLevel2Chance. applyDefaults sets
            // foodLevel2Chance to 25 and gives each later field that is still zero, empty or null
            // its default.
            e.printStackTrace();
            this.applyDefaults();
        }
    }

    /**
     * Fills only fields that still read as zero, empty or null and leaves any other value alone,
     * so running it after a partial applyJson keeps what was read. The same test cannot tell an
     * explicit 0 from an unset field, so a 0 read from JSON is replaced whenever this runs.
     */
    private void applyDefaults() {
        if (this.value != null) {
            // TextUtils.isEmpty is true for both null and "", so either one gets the default text
            // 200.
            if (TextUtils.isEmpty(this.value.getBoxCrystalBonus()))
                this.value.setBoxCrystalBonus("200");

            // The four box chance defaults are 25 each and add up to 100.
            if (this.value.getBoxCrystalChance() == 0)
                this.value.setBoxCrystalChance(25); // boxCrystalChance

            if (this.value.getBoxFoodChance() == 0)
                this.value.setBoxFoodChance(25); // boxFoodChance

            if (this.value.getBoxAdChance() == 0)
                this.value.setBoxAdChance(25); // boxAdChance

            if (this.value.getBoxDiamondChance() == 0)
                this.value.setBoxDiamondChance(25); // boxDiamondChance

            // The four food level defaults, 60, 25, 10 and 5, also add up to 100.
            if (this.value.getFoodLevel1Chance() == 0)
                this.value.setFoodLevel1Chance(60); // foodLevel1Chance

            if (this.value.getFoodLevel2Chance() == 0)
                this.value.setFoodLevel2Chance(25); // foodLevel2Chance

            if (this.value.getFoodLevel3Chance() == 0)
                this.value.setFoodLevel3Chance(10); // foodLevel3Chance

            if (this.value.getFoodLevel4Chance() == 0)
                this.value.setFoodLevel4Chance(5); // foodLevel4Chance

            if (TextUtils.isEmpty(this.value.getExpMultiplierBase()))
                this.value.setExpMultiplierBase("1"); // expMultiplierBase

            if (this.value.getWaitCrystalBonusPerMinute() == 0)
                this.value.setWaitCrystalBonusPerMinute(10); //waitCrystalBonusPerMinute

            // A stored 0.0 counts as unset here, as 0 does for the integer fields.
            if (this.value.getCrystalPerUpdate().doubleValue() == 0.0)
                this.value.setCrystalPerUpdate(1.0); //crystalPerUpdate

            // From adCrystalStepsUpperThreshold on, intOrZero treats a null slot the same as zero.
            if (intOrZero(this.value.getAdCrystalStepsUpperThreshold()) == 0)
                this.value.setAdCrystalStepsUpperThreshold(850); //adCrystalStepsUpperThreshold

            // The default step thresholds keep lower 200 below median 600 and median 600 below
            // upper 850.
            if (intOrZero(this.value.getAdCrystalStepsLowerThreshold()) == 0)
                this.value.setAdCrystalStepsLowerThreshold(200); //adCrystalStepsLowerThreshold

            if (intOrZero(this.value.getAdCrystalStepsMedian()) == 0)
                this.value.setAdCrystalStepsMedian(600); //adCrystalStepsMedian

            // The default voucher thresholds are 50 and 201, paired with the bonuses 5 and 10 set
            // just below.
            if (intOrZero(this.value.getAdVoucherCrystalZeroThreshold()) == 0)
                this.value.setAdVoucherCrystalZeroThreshold(50); //adVoucherCrystalZeroThreshold

            if (intOrZero(this.value.getAdVoucherCrystalFiveThreshold()) == 0)
                this.value.setAdVoucherCrystalFiveThreshold(201); //adVoucherCrystalFiveThreshold

            if (intOrZero(this.value.getAdVoucherCrystalZeroBonus()) == 0)
                this.value.setAdVoucherCrystalZeroBonus(5); //adVoucherCrystalZeroBonus

            if (intOrZero(this.value.getAdVoucherCrystalFiveBonus()) == 0)
                this.value.setAdVoucherCrystalFiveBonus(10); //adVoucherCrystalFiveBonus

            if (intOrZero(this.value.getAdTimeOut()) == 0)
                this.value.setAdTimeOut(5); //adTimeOut

            if (intOrZero(this.value.getBoxFrequency()) == 0)
                this.value.setBoxFrequency(30); //boxFrequency

            if (intOrZero(this.value.getStepsPerGoldBox()) == 0)
                this.value.setStepsPerGoldBox(500); //stepsPerGoldBox


            // The gold box and ad gold defaults are larger than their plain counterparts: gold box
            // crystal 600 against the box text 200, and ad gold crystal 2000 against ad crystal
            // 400.
            if (intOrZero(this.value.getBoxFoodBonus()) == 0)
                this.value.setBoxFoodBonus(1); //boxFoodBonus

            if (intOrZero(this.value.getBoxVoucherBonus()) == 0)
                this.value.setBoxVoucherBonus(1); //boxVoucherBonus

            if (intOrZero(this.value.getGoldBoxCrystalBonus()) == 0)
                this.value.setGoldBoxCrystalBonus(600); //goldBoxCrystalBonus

            if (intOrZero(this.value.getGoldBoxFoodBonus()) == 0)
                this.value.setGoldBoxFoodBonus(3); //goldBoxFoodBonus

            if (intOrZero(this.value.getGoldBoxVoucherBonus()) == 0)
                this.value.setGoldBoxVoucherBonus(5); //goldBoxVoucherBonus

            if (intOrZero(this.value.getAdCrystalBonus()) == 0)
                this.value.setAdCrystalBonus(400); //adCrystalBonus

            if (intOrZero(this.value.getAdVoucherBonus()) == 0)
                this.value.setAdVoucherBonus(3); //adVoucherBonus

            if (intOrZero(this.value.getAdGoldCrystalBonus()) == 0)
                this.value.setAdGoldCrystalBonus(2000); //adGoldCrystalBonus

            if (intOrZero(this.value.getAdGoldVoucherBonus()) == 0)
                this.value.setAdGoldVoucherBonus(18); //adGoldVoucherBonus

            if (intOrZero(this.value.getCrystalBaseForClickMonsterOnce()) == 0)
                this.value.setCrystalBaseForClickMonsterOnce(1); //crystalBaseForClickMonsterOnce

            if (intOrZero(this.value.getCrystalBaseForFeedOneFood()) == 0)
                this.value.setCrystalBaseForFeedOneFood(600); //crystalBaseForFeedOneFood


        }
    }

    @Override
    String getJsonType() {
        return "Config";
    }

    /**
     * Maps a null Integer to 0, so an unset wrapper field passes the same zero test as a stored 0
     * instead of failing on unboxing.
     */
    private int intOrZero(Integer i) {
        return i == null ? 0 : i.intValue();
    }

    private double doubleOrZero(Double d) {
        return d == null ? 0.0 : d.doubleValue();
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}

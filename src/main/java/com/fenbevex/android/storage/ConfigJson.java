package com.fenbevex.android.storage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a config object onto a StatsRecord, reusing its name, tag, ratio and numbered stat slots.
 * The trailing comments in applyDefaults give the config key for each slot.
 */
public class ConfigJson extends JsonEntity<StatsRecord> {

    @Override
    StatsRecord parseJson(JSONObject json) {
        // parseConfig returns null, so parsing through this path yields no record. The record is
        // built only by the constructor.
        return this.parseConfig(json);
    }


    /**
     * Not implemented; always returns null.
     */
    StatsRecord parseConfig(JSONObject json) {

        return null;
    }

    /**
     * Defaults are applied only when jConfig is null or applyJson hits a JSONException. Keys
     * missing from a parsed config keep whatever StatsRecord starts with.
     */
    public ConfigJson(Long rowId, Integer level, JSONObject jConfig) {
        this.value = new StatsRecord(rowId);
        ((StatsRecord) value).setLevel(level);
        if (jConfig != null)
            applyJson(jConfig);
        else
            applyDefaults();
    }

    /**
     * Each key is optional. A present key whose value cannot be read as the requested type throws,
     * and the remaining keys are skipped. Key order therefore decides which values survive a bad
     * entry.
     */
    private void applyJson(JSONObject jConfig) {
        try {
            // get(...).toString() accepts a number or a string, so boxCrystalBonus is kept as text
            // in the name slot.
            if (jConfig.has("boxCrystalBonus"))
                ((StatsRecord) this.value).setName(jConfig.get("boxCrystalBonus").toString());

            if (jConfig.has("boxCrystalChance"))
                ((StatsRecord) this.value).setStat1(jConfig.getInt("boxCrystalChance"));

            if (jConfig.has("boxFoodChance"))
                ((StatsRecord) this.value).setStat2(jConfig.getInt("boxFoodChance"));

            if (jConfig.has("boxAdChance"))
                ((StatsRecord) this.value).setStat3(jConfig.getInt("boxAdChance"));

            if (jConfig.has("boxDiamondChance"))
                ((StatsRecord) this.value).setStat4(jConfig.getInt("boxDiamondChance"));

            if (jConfig.has("foodLevel1Chance"))
                ((StatsRecord) this.value).setStat5(jConfig.getInt("foodLevel1Chance"));

            if (jConfig.has("foodLevel2Chance"))
                ((StatsRecord) this.value).setStat6(jConfig.getInt("foodLevel2Chance"));

            if (jConfig.has("foodLevel3Chance"))
                ((StatsRecord) this.value).setStat7(jConfig.getInt("foodLevel3Chance"));

            if (jConfig.has("foodLevel4Chance"))
                ((StatsRecord) this.value).setStat8(jConfig.getInt("foodLevel4Chance"));

            // expMultiplierBase is kept as text in the tag slot, not as a number.
            if (jConfig.has("expMultiplierBase"))
                ((StatsRecord) this.value).setTag(jConfig.getString("expMultiplierBase"));

            if (jConfig.has("waitCrystalBonusPerMinute"))
                ((StatsRecord) this.value).setStat9(jConfig.getInt("waitCrystalBonusPerMinute"));

            // crystalPerUpdate is the only value read as a double; it goes to the ratio slot.
            if (jConfig.has("crystalPerUpdate"))
                ((StatsRecord) this.value).setRatio(jConfig.getDouble("crystalPerUpdate"));

            if (jConfig.has("adCrystalStepsUpperThreshold"))
                ((StatsRecord) this.value).setStat10(jConfig.getInt("adCrystalStepsUpperThreshold"));

            if (jConfig.has("adCrystalStepsLowerThreshold"))
                ((StatsRecord) this.value).setStat11(jConfig.getInt("adCrystalStepsLowerThreshold"));

            if (jConfig.has("adCrystalStepsMedian"))
                ((StatsRecord) this.value).setStat12(jConfig.getInt("adCrystalStepsMedian"));

            if (jConfig.has("adVoucherCrystalZeroThreshold"))
                ((StatsRecord) this.value).setStat13(jConfig.getInt("adVoucherCrystalZeroThreshold"));

            if (jConfig.has("adVoucherCrystalFiveThreshold"))
                ((StatsRecord) this.value).setStat14(jConfig.getInt("adVoucherCrystalFiveThreshold"));

            if (jConfig.has("adVoucherCrystalZeroBonus"))
                ((StatsRecord) this.value).setStat15(jConfig.getInt("adVoucherCrystalZeroBonus"));

            if (jConfig.has("adVoucherCrystalFiveBonus"))
                ((StatsRecord) this.value).setStat16(jConfig.getInt("adVoucherCrystalFiveBonus"));

            if (jConfig.has("adTimeOut"))
                ((StatsRecord) this.value).setStat17(jConfig.getInt("adTimeOut"));

            if (jConfig.has("boxFrequency"))
                ((StatsRecord) this.value).setStat18(jConfig.getInt("boxFrequency"));

            if (jConfig.has("stepsPerGoldBox"))
                ((StatsRecord) this.value).setStat19(jConfig.getInt("stepsPerGoldBox"));

            if (jConfig.has("boxFoodBonus"))
                ((StatsRecord) this.value).setStat22(jConfig.getInt("boxFoodBonus"));

            if (jConfig.has("boxVoucherBonus"))
                ((StatsRecord) this.value).setStat23(jConfig.getInt("boxVoucherBonus"));

            if (jConfig.has("goldBoxCrystalBonus"))
                ((StatsRecord) this.value).setStat24(jConfig.getInt("goldBoxCrystalBonus"));

            if (jConfig.has("goldBoxFoodBonus"))
                ((StatsRecord) this.value).setStat25(jConfig.getInt("goldBoxFoodBonus"));

            if (jConfig.has("goldBoxVoucherBonus"))
                ((StatsRecord) this.value).setStat26(jConfig.getInt("goldBoxVoucherBonus"));

            if (jConfig.has("adCrystalBonus"))
                ((StatsRecord) this.value).setStat27(jConfig.getInt("adCrystalBonus"));

            if (jConfig.has("adVoucherBonus"))
                ((StatsRecord) this.value).setStat28(jConfig.getInt("adVoucherBonus"));

            if (jConfig.has("adGoldCrystalBonus"))
                ((StatsRecord) this.value).setStat29(jConfig.getInt("adGoldCrystalBonus"));

            if (jConfig.has("adGoldVoucherBonus"))
                ((StatsRecord) this.value).setStat30(jConfig.getInt("adGoldVoucherBonus"));

            // stat20 and stat21 are read after stat22 to stat30, so a bad value in those earlier
            // keys leaves these two unset.
            if (jConfig.has("crystalBaseForClickMonsterOnce"))
                ((StatsRecord) this.value).setStat20(jConfig.getInt("crystalBaseForClickMonsterOnce"));

            if (jConfig.has("crystalBaseForFeedOneFood"))
                ((StatsRecord) this.value).setStat21(jConfig.getInt("crystalBaseForFeedOneFood"));


        } catch (JSONException e) {
            e.printStackTrace();
            // Fields parsed before the failure keep their values; only slots still zero or empty
            // receive defaults.
            this.applyDefaults();
        }
    }

    /**
     * Fills only slots that are zero, empty or null. A config value of exactly 0 or an empty
     * string cannot be kept and is replaced by its default.
     */
    private void applyDefaults() {
        if (this.value != null) {
            if (TextUtils.isEmpty(((StatsRecord) this.value).getName()))
                ((StatsRecord) this.value).setName("200");

            // The four box chances default to 25 each: 4 × 25 = 100.
            if (((StatsRecord) this.value).getStat1() == 0)
                ((StatsRecord) this.value).setStat1(25); // boxCrystalChance

            if (((StatsRecord) this.value).getStat2() == 0)
                ((StatsRecord) this.value).setStat2(25); // boxFoodChance

            if (((StatsRecord) this.value).getStat3() == 0)
                ((StatsRecord) this.value).setStat3(25); // boxAdChance

            if (((StatsRecord) this.value).getStat4() == 0)
                ((StatsRecord) this.value).setStat4(25); // boxDiamondChance

            // The food level chances default to 60 + 25 + 10 + 5 = 100.
            if (((StatsRecord) this.value).getStat5() == 0)
                ((StatsRecord) this.value).setStat5(60); // foodLevel1Chance

            if (((StatsRecord) this.value).getStat6() == 0)
                ((StatsRecord) this.value).setStat6(25); // foodLevel2Chance

            if (((StatsRecord) this.value).getStat7() == 0)
                ((StatsRecord) this.value).setStat7(10); // foodLevel3Chance

            if (((StatsRecord) this.value).getStat8() == 0)
                ((StatsRecord) this.value).setStat8(5); // foodLevel4Chance

            if (TextUtils.isEmpty(((StatsRecord) this.value).getTag()))
                ((StatsRecord) this.value).setTag("1"); // expMultiplierBase

            if (((StatsRecord) this.value).getStat9() == 0)
                ((StatsRecord) this.value).setStat9(10); //waitCrystalBonusPerMinute

            if (((StatsRecord) this.value).getRatio().doubleValue() == 0.0)
                ((StatsRecord) this.value).setRatio(1.0); //crystalPerUpdate

            // From stat10 on, intOrZero treats a null slot the same as zero.
            if (intOrZero(((StatsRecord) this.value).getStat10()) == 0)
                ((StatsRecord) this.value).setStat10(850); //adCrystalStepsUpperThreshold

            if (intOrZero(((StatsRecord) this.value).getStat11()) == 0)
                ((StatsRecord) this.value).setStat11(200); //adCrystalStepsLowerThreshold

            if (intOrZero(((StatsRecord) this.value).getStat12()) == 0)
                ((StatsRecord) this.value).setStat12(600); //adCrystalStepsMedian

            if (intOrZero(((StatsRecord) this.value).getStat13()) == 0)
                ((StatsRecord) this.value).setStat13(50); //adVoucherCrystalZeroThreshold

            if (intOrZero(((StatsRecord) this.value).getStat14()) == 0)
                ((StatsRecord) this.value).setStat14(201); //adVoucherCrystalFiveThreshold

            if (intOrZero(((StatsRecord) this.value).getStat15()) == 0)
                ((StatsRecord) this.value).setStat15(5); //adVoucherCrystalZeroBonus

            if (intOrZero(((StatsRecord) this.value).getStat16()) == 0)
                ((StatsRecord) this.value).setStat16(10); //adVoucherCrystalFiveBonus

            if (intOrZero(((StatsRecord) this.value).getStat17()) == 0)
                ((StatsRecord) this.value).setStat17(5); //adTimeOut

            if (intOrZero(((StatsRecord) this.value).getStat18()) == 0)
                ((StatsRecord) this.value).setStat18(30); //boxFrequency

            if (intOrZero(((StatsRecord) this.value).getStat19()) == 0)
                ((StatsRecord) this.value).setStat19(500); //stepsPerGoldBox


            if (intOrZero(((StatsRecord) this.value).getStat22()) == 0)
                ((StatsRecord) this.value).setStat22(1); //boxFoodBonus

            if (intOrZero(((StatsRecord) this.value).getStat23()) == 0)
                ((StatsRecord) this.value).setStat23(1); //boxVoucherBonus

            if (intOrZero(((StatsRecord) this.value).getStat24()) == 0)
                ((StatsRecord) this.value).setStat24(600); //goldBoxCrystalBonus

            if (intOrZero(((StatsRecord) this.value).getStat25()) == 0)
                ((StatsRecord) this.value).setStat25(3); //goldBoxFoodBonus

            if (intOrZero(((StatsRecord) this.value).getStat26()) == 0)
                ((StatsRecord) this.value).setStat26(5); //goldBoxVoucherBonus

            if (intOrZero(((StatsRecord) this.value).getStat27()) == 0)
                ((StatsRecord) this.value).setStat27(400); //adCrystalBonus

            if (intOrZero(((StatsRecord) this.value).getStat28()) == 0)
                ((StatsRecord) this.value).setStat28(3); //adVoucherBonus

            if (intOrZero(((StatsRecord) this.value).getStat29()) == 0)
                ((StatsRecord) this.value).setStat29(2000); //adGoldCrystalBonus

            if (intOrZero(((StatsRecord) this.value).getStat30()) == 0)
                ((StatsRecord) this.value).setStat30(18); //adGoldVoucherBonus

            if (intOrZero(((StatsRecord) this.value).getStat20()) == 0)
                ((StatsRecord) this.value).setStat20(1); //crystalBaseForClickMonsterOnce

            if (intOrZero(((StatsRecord) this.value).getStat21()) == 0)
                ((StatsRecord) this.value).setStat21(600); //crystalBaseForFeedOneFood


        }
    }

    @Override
    String getJsonType() {
        return "Config";
    }

    /**
     * Maps null to 0 so an unset slot counts as missing in applyDefaults.
     */
    private int intOrZero(Integer i) {
        return i == null ? 0 : i.intValue();
    }

    private double doubleOrZero(Double d) {
        return d == null ? 0.0 : d.doubleValue();
    }

    /**
     * This entity produces no JSON; callers get null, not an empty object.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}

/*
 * Converts CurrentStats to and from JSON. toJson writes a class tag plus most fields, turning
 * dates into ISO strings and text amounts into BigNumber's JSON form. parseStats reads them back
 * into a new CurrentStats with row id 1 and stores the amounts in BigNumber's storage form. Read
 * errors are printed and the partly filled object is returned, while a failure in the amount keys
 * only stops the remaining amounts.
 */
package com.fenbevex.android.storage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.crystal.BigNumber;

/**
 * Extends the raw JsonEntity, so value is an Object and each access below casts it to
 * CurrentStats.
 */
public class CurrentStatsJson extends JsonEntity {

    @Override
    Object parseJson(JSONObject json) {
        return this.parseStats(json);
    }

    /**
     * Assigns value directly instead of passing it to a super constructor.
     */
    public CurrentStatsJson(CurrentStats value) {
        this.value = value;
    }

    public CurrentStatsJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        if (this.value != null) {
            try {
                putString(json, "class", getJsonType());

                // lastSyncDate and powerUpExpireDate are formatted only when set, so a null date
                // leaves its key out.
                if (((CurrentStats) this.value).getLastSyncDate() != null)
                    putString(json, "lastSyncDate", isoDateFormat.format(((CurrentStats) this.value).getLastSyncDate()));

                putString(json, "syncId", ((CurrentStats) this.value).getSyncId());

                putString(json, "statsType", ((CurrentStats) this.value).getStatsType());
                putString(json, "worldId", ((CurrentStats) this.value).getWorldId());

                putString(json, "monsterId", ((CurrentStats) this.value).getMonsterId());

                // Each stored amount is parsed with BigNumber and re-emitted in its JSON form, so
                // the JSON holds that form rather than the raw stored text.
                putString(json, "crystalEarned", BigNumber.parse(((CurrentStats) this.value).getCrystalEarned()).toJsonString());
                putString(json, "crystalSpent", BigNumber.parse(((CurrentStats) this.value).getCrystalSpent()).toJsonString());
                putString(json, "voucherEarned", BigNumber.parse(((CurrentStats) this.value).getVoucherEarned()).toJsonString());
                putString(json, "voucherSpent", BigNumber.parse(((CurrentStats) this.value).getVoucherSpent()).toJsonString());
                putString(json, "expEarned", BigNumber.parse(((CurrentStats) this.value).getExpEarned()).toJsonString());
                putString(json, "expSpent", BigNumber.parse(((CurrentStats) this.value).getExpSpent()).toJsonString());

                putString(json, "powerUpId", ((CurrentStats) this.value).getPowerUpId());

                if (((CurrentStats) this.value).getPowerUpExpireDate() != null)
                    putString(json, "powerUpExpireDate", isoDateFormat.format(((CurrentStats) this.value).getPowerUpExpireDate()));

                // Null calories and step counts are written as 0, so these keys are always
                // present.
                putDouble(json, "todayCalories", (((CurrentStats) this.value).getTodayCalories() != null ? toSafeDouble(((CurrentStats) this.value).getTodayCalories()) : 0));
                putLong(json, "totalSteps", (((CurrentStats) this.value).getTotalSteps() != null ? ((CurrentStats) this.value).getTotalSteps() : 0));
                putLong(json, "todaySteps", (((CurrentStats) this.value).getTodaySteps() != null ? ((CurrentStats) this.value).getTodaySteps() : 0));
                // todayDate holds epoch milliseconds and is wrapped in a Date so that it formats
                // like the other dates.
                if (((CurrentStats) this.value).getTodayDate() != null)
                    putString(json, "todayDate", isoDateFormat.format(new Date(((CurrentStats) this.value).getTodayDate())));

                // These values go to the put helpers as they are, with no null check here.
                putLong(json, "boxEarned", ((CurrentStats) this.value).getBoxEarned());
                putLong(json, "totalPatTimes", ((CurrentStats) this.value).getTotalPatTimes());
                putInteger(json, "continuousOnlineDays", ((CurrentStats) this.value).getContinuousOnlineDays());
                putInteger(json, "totalOnlineDays", ((CurrentStats) this.value).getTotalOnlineDays());
                putDate(json, "lastClearLikeFriendsDate", ((CurrentStats) this.value).getLastClearLikeFriendsDate());
                putDate(json, "lastOnlineDate", ((CurrentStats) this.value).getLastOnlineDate());
                putString(json, "likeFriends", ((CurrentStats) this.value).getLikeFriends());
                putInteger(json, "totalInviteTimes", ((CurrentStats) this.value).getTotalInviteTimes());
                putInteger(json, "totalLotteryTimes", ((CurrentStats) this.value).getTotalLotteryTimes());
                putInteger(json, "totalShareTimes", ((CurrentStats) this.value).getTotalShareTimes());
                putBoolean(json, "showOfficial", ((CurrentStats) this.value).getShowOfficial());


            } catch (JSONException e) {
                // Only JSONException is caught here; the keys put before the error stay in the
                // returned object.
                e.printStackTrace();
            }
        }
        return json;
    }


    /**
     * Builds a {@link CurrentStats} from the given JSON.
     */
    CurrentStats parseStats(JSONObject json) {
        // The row id is always 1, so every parsed snapshot targets the same row.
        CurrentStats stats = new CurrentStats(Long.valueOf(1L));
        try {
            if (json != null) {
                // Only this date is guarded by has(); the other dates below go through parseDate
                // even when absent.
                if (json.has("lastSyncDate")) stats.setLastSyncDate(parseDate(json.optString("lastSyncDate")));

                if (json.has("monsterId"))
                    stats.setMonsterId(json.getString("monsterId"));

                if (json.has("powerUpId"))
                    stats.setPowerUpId(json.getString("powerUpId"));

                if (json.has("statsType"))
                    stats.setStatsType(json.getString("statsType"));

                if (json.has("syncId"))
                    stats.setSyncId(json.getString("syncId"));

                if (json.has("worldId"))
                    stats.setWorldId(json.getString("worldId"));

                // A bad amount stops only the remaining amount keys; parsing goes on with
                // todayCalories.
                try {
                    if (json.has("crystalEarned"))
                        stats.setCrystalEarned(BigNumber.parse(json.getString("crystalEarned")).toStorageString());

                    if (json.has("crystalSpent"))
                        stats.setCrystalSpent(BigNumber.parse(json.getString("crystalSpent")).toStorageString());

                    if (json.has("voucherEarned"))
                        stats.setVoucherEarned(BigNumber.parse(json.getString("voucherEarned")).toStorageString());

                    if (json.has("voucherSpent"))
                        stats.setVoucherSpent(BigNumber.parse(json.getString("voucherSpent")).toStorageString());

                    if (json.has("expEarned"))
                        stats.setExpEarned(BigNumber.parse(json.getString("expEarned")).toStorageString());

                    if (json.has("expSpent"))
                        stats.setExpSpent(BigNumber.parse(json.getString("expSpent")).toStorageString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (json.has("todayCalories"))
                    stats.setTodayCalories(json.getDouble("todayCalories"));

                if (json.has("totalSteps"))
                    stats.setTotalSteps(json.getLong("totalSteps"));

                if (json.has("todaySteps"))
                    stats.setTodaySteps(json.getLong("todaySteps"));

                // Runs whether or not todayDate is present and calls getTime() on parseDate's
                // result. Any exception here reaches the outer catch and leaves every later field
                // unset.
                stats.setTodayDate(parseDate(json.optString("todayDate")).getTime());

                // The opt getters supply defaults for absent keys: 0 for the counts, 1 for both
                // online-day counts and an empty string for likeFriends.
                stats.setBoxEarned(json.optLong("boxEarned"));
                stats.setTotalPatTimes(json.optLong("totalPatTimes"));
                stats.setContinuousOnlineDays(json.optInt("continuousOnlineDays", 1));
                stats.setTotalOnlineDays(json.optInt("totalOnlineDays", 1));
                stats.setLikeFriends(json.optString("likeFriends"));
                stats.setTotalInviteTimes(json.optInt("totalInviteTimes"));
                stats.setTotalLotteryTimes(json.optInt("totalLotteryTimes"));
                stats.setTotalShareTimes(json.optInt("totalShareTimes"));

                // An absent key means true.
                stats.setShowOfficial(json.optBoolean("showOfficial", true));

                stats.setLastClearLikeFriendsDate(parseDate(json.optString("lastClearLikeFriendsDate")));
                stats.setLastOnlineDate(parseDate(json.optString("lastOnlineDate")));

            }
        } catch (Exception e) {
            // Returns the stats filled up to the failing key instead of throwing.
            e.printStackTrace();
        }
        return stats;
    }

    @Override
    String getJsonType() {
        // Written as the class value at the start of toJson.
        return "Current";
    }
}

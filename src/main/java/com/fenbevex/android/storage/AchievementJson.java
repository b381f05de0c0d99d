/*
 * Converts an AchievementRecord to and from a JSONObject with the keys uid, accessed and
 * accessedStage. The JSONObject constructor runs readAchievement through parseJson in the base
 * class.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementJson extends JsonEntity<AchievementRecord> {

    public AchievementJson(AchievementRecord achievement) {
        super(achievement);
    }

    public AchievementJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (value != null) {
            try {

                putString(json, "uid", value.getUid());
                // No "class" key and no timestamp are written, so only these three keys survive a
                // round trip.
                json.put("accessed", value.getAccessed());
                json.put("accessedStage", value.getAccessedStage());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    public AchievementRecord readAchievement(JSONObject json) {
        AchievementRecord achievement = new AchievementRecord();
        try {
            if (json != null) {
                achievement.setUid(json.optString("uid"));
                achievement.setAccessed(json.optBoolean("accessed"));
                // Missing keys fall back to "" for uid, false for accessed and -1 for
                // accessedStage.
                achievement.setAccessedStage(json.optInt("accessedStage", -1));
                // The timestamp is never read from JSON: each parse stamps the record with the
                // current time, and a null json leaves it unset.
                achievement.setTimestamp(System.currentTimeMillis());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return achievement;
    }

    @Override
    public AchievementRecord parseJson(JSONObject json) {
        return readAchievement(json);
    }

    @Override
    String getJsonType() {
        return "Achievement";
    }
}

/*
 * Maps ConnectProfileData to and from JSON. parseJson hands off to parseProfile, which reads the
 * known keys into a fresh object. toJson writes the same keys plus a class tag taken from
 * getJsonType. Read failures are printed and leave a partly filled profile rather than throwing.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON mapping for {@link ConnectProfileData}.
 */

public class ConnectProfileJson extends JsonEntity<ConnectProfileData> {

    @Override
    public ConnectProfileData parseJson(JSONObject json) {
        return this.parseProfile(json);
    }

    public ConnectProfileJson(ConnectProfileData value) {
        super(value);
    }

    public ConnectProfileJson(JSONObject json) {
        super(json);
    }

    /**
     * Reads the profile fields from the given JSON; missing keys stay unset.
     */
    public ConnectProfileData parseProfile(JSONObject json) {
        ConnectProfileData profile = new ConnectProfileData();

        if (json != null) {
            try {
                if (json.has("source"))
                    profile.setSource(json.getString("source"));

                // Both directions use the key timeZoneoffset, so renaming it on one side alone
                // breaks the round trip.
                if (json.has("timeZoneoffset"))
                    profile.setTimeZoneOffset(json.getInt("timeZoneoffset"));

                if (json.has("timeZoneName"))
                    profile.setTimeZoneName(json.getString("timeZoneName"));

                if (json.has("userId"))
                    profile.setUserId(json.getString("userId"));

                // Read as an integer: 1 gives true and any other integer gives false.
                if (json.has("caloriesAvailable"))
                    profile.setCaloriesAvailable(json.getInt("caloriesAvailable") == 1);

                // Reached only when every earlier key read cleanly. For an absent key, optString
                // passes an empty string to parseDate.
                profile.setFirstDate(parseDate(json.optString("firstDate")));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return profile;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (this.value != null) {
            try {

                putString(json, "class", getJsonType());
                putString(json, "source", this.value.getSource());
                // Uses plain JSONObject.put, so a null offset removes the key instead of storing a
                // value.
                json.put("timeZoneoffset", this.value.getTimeZoneOffset());
                putString(json, "timeZoneName", this.value.getTimeZoneName());
                putString(json, "userId", this.value.getUserId());
                putBoolean(json, "caloriesAvailable", this.value.getCaloriesAvailable());
                putDate(json, "firstDate", this.value.getFirstDate());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    String getJsonType() {
        return "ConnectProfile";
    }
}

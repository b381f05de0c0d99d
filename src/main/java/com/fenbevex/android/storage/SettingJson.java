/*
 * Converts a LocationRecord to and from a JSONObject tagged "Setting". The record's key is written
 * under "id", and its units, gender, height and weight under their own names. Reading starts from
 * a LocationRecord built with 1L and overwrites only the fields whose keys are present.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps LocationRecord fields onto the keys of the same names. toJson and readSetting must keep
 * the same pairs.
 */
public class SettingJson extends JsonEntity<LocationRecord> {

    public SettingJson(LocationRecord setting) {
        super(setting);
    }

    public SettingJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (value != null) {
            try {

                putString(json, "class", getJsonType());

                // The record's key travels as "id", and readSetting maps it back through setKey.
                putLong(json, "id", value.getKey());
                putString(json, "heightUnit", value.getHeightUnit());
                putString(json, "gender", value.getGender());
                putString(json, "weightUnit", value.getWeightUnit());
                // Written with json.put, not the null-skipping helpers, so their handling of null
                // follows JSONObject.put.
                json.put("height", value.getHeight());
                json.put("weight", value.getWeight());
                json.put("distanceUnit", value.getDistanceUnit());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    public LocationRecord readSetting(JSONObject json) {
        LocationRecord setting = new LocationRecord(1L);
        try {
            if (json != null) {
                if (json.has("id"))
                    setting.setKey(json.optLong("id"));
                if (json.has("gender"))

                    setting.setGender(json.getString("gender"));
                if (json.has("heightUnit"))
                    setting.setHeightUnit(json.getString("heightUnit"));
                if (json.has("height"))
                    setting.setHeight(json.getDouble("height"));
                if (json.has("weightUnit"))
                    setting.setWeightUnit(json.getString("weightUnit"));
                if (json.has("weight"))
                    setting.setWeight(json.getDouble("weight"));
                if (json.has("distanceUnit"))
                    setting.setDistanceUnit(json.getString("distanceUnit"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return setting;
    }

    @Override
    public LocationRecord parseJson(JSONObject json) {
        return readSetting(json);
    }

    @Override
    String getJsonType() {
        return "Setting";
    }
}

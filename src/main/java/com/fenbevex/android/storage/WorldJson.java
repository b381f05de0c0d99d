/*
 * Converts a WorldRecord to and from a JSONObject tagged "World", with id, currentLevel and order.
 */
package com.fenbevex.android.storage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorldJson extends JsonEntity<WorldRecord> {

    public WorldJson(WorldRecord world) {
        super(world);
    }

    public WorldJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (value != null) {
            try {

                putString(json, "class", getJsonType());

                // The id is written as a string. A null id becomes "null", which readWorld fails
                // to parse, so the id stays null.
                putString(json, "id", String.valueOf(value.getId()));
                // A null Integer goes to put(String, Object), which in org.json drops the key, so
                // readWorld later applies its defaults.
                json.put("currentLevel", value.getCurrentLevel());
                json.put("order", value.getOrder());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return json;
    }

    WorldRecord readWorld(JSONObject json) {
        WorldRecord world = new WorldRecord();
        try {
            if (json != null) {
                // optString also accepts a numeric id, so 7 reads as "7" and then becomes 7L.
                String id = json.optString("id");
                if (!TextUtils.isEmpty(id)) {
                    try {
                        world.setId(Long.parseLong(id));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // A missing currentLevel defaults to 1 and a missing order to 0.
                world.setCurrentLevel(json.optInt("currentLevel", 1));
                world.setOrder(json.optInt("order"));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return world;
    }

    @Override
    WorldRecord parseJson(JSONObject json) {
        return readWorld(json);
    }

    @Override
    String getJsonType() {
        return "World";
    }
}

/*
 * Converts a ShopRecord to and from a JSONObject tagged "Shop". Both quantities pass through
 * BigNumber in each direction. toJson builds one from the stored string and writes its
 * toJsonValue, and readShop parses the JSON string and stores its toStorageString. Timestamps use
 * the base ISO format on write and parseDate on read.
 */
package com.fenbevex.android.storage;

import app.crystal.BigNumber;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopJson extends JsonEntity<ShopRecord> {

    public ShopJson(ShopRecord shop) {
        super(shop);
    }

    public ShopJson(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (value != null) {
            try {

                putString(json, "class", getJsonType());

                putLong(json, "id", value.getId());
                putString(json, "shopId", value.getShopId());
                json.put("quantityEarned", new BigNumber(value.getQuantityEarned()).toJsonValue());
                json.put("quantitySpent", new BigNumber(value.getQuantitySpent()).toJsonValue());
                // Equivalent to putDate: a null timestamp leaves the key out.
                if (value.getTimestamp() != null)
                    putString(json, "timestamp", isoDateFormat.format(value.getTimestamp()));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        return json;
    }

    public ShopRecord readShop(JSONObject json) {
        // The id stays 1 when the input has no "id" key.
        ShopRecord shop = new ShopRecord(1L);
        try {
            if (json != null) {
                if (json.has("id"))
                    shop.setId(json.getLong("id"));
                if (json.has("shopId"))
                    shop.setShopId(json.getString("shopId"));
                if (json.has("quantityEarned")) {
                    // Any exception here jumps to the outer catch, so quantitySpent and the
                    // timestamp then stay unset.
                    BigNumber number = BigNumber.parse(json.getString("quantityEarned"));
                    shop.setQuantityEarned(number.toStorageString());
                }
                if (json.has("quantitySpent")) {
                    BigNumber number = BigNumber.parse(json.getString("quantitySpent"));
                    shop.setQuantitySpent(number.toStorageString());
                }
                // A missing key passes "" to parseDate, so the record gets the current time.
                shop.setTimestamp(parseDate(json.optString("timestamp")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return shop;
    }

    @Override
    public ShopRecord parseJson(JSONObject json) {
        return readShop(json);
    }

    @Override
    String getJsonType() {
        return "Shop";
    }
}

/*
 * Converts a Food to and from a JSONObject tagged with class "Food". toJson writes the id and
 * three quantities when a value is set, and an empty object otherwise. parseFood fills a new Food
 * from whichever keys are present and logs and swallows errors, so a partly filled object can
 * still be returned.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodJson extends JsonEntity {

	@Override
	public Object parseJson(JSONObject json) {
		return parseFood(json);
	}

	public FoodJson(Food value) {
		this.value = value;
	}

	public FoodJson(JSONObject json) {
		super(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// With no value the result is an empty object that lacks even the class tag.
		if (this.value != null) {
			try {
				putString(json, "class", getJsonType());
				json.put("id", ((Food) value).getId());
				json.put("quantityEarned", ((Food) value).getQuantityEarned());
				json.put("quantitySpent", ((Food) value).getQuantitySpent());
				json.put("quantityCollected",
						((Food) value).getQuantityCollected());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}

	public Food parseFood(JSONObject json) {
		// Starts with id 1, which is kept when the JSON is null, has no "id" key, or has an id
		// whose text does not parse as a long; for example, "abc" or a JSON null (text "null")
		// both leave 1.
		Food food = new Food((long) 1);
		try {
			if (json != null) {
				if (json.has("id")) {
					Object idValue = json.get("id");
					if (idValue != null) {
						try {
							// Parsing the toString form accepts both numeric and string ids, for
							// example 42 or "42".
							food.setId(Long.parseLong(idValue.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if (json.has("quantityEarned")) {
					// getLong throws if the value cannot be read as a number; the outer catch then
					// ends parsing, so the keys after it are skipped.
					food.setQuantityEarned(json.getLong("quantityEarned"));
				}
				if (json.has("quantitySpent")) {
					food.setQuantitySpent(json.getLong("quantitySpent"));
				}
				if (json.has("quantityCollected")) {
					food.setQuantityCollected(json.getLong("quantityCollected"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return food;
	}

	@Override
	String getJsonType() {
		return "Food";
	}

}

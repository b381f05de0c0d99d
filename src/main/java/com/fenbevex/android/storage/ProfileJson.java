/*
 * Converts a ProfileRecord to and from JSON, with one string key per field plus a "class" label.
 * Absent values are skipped on write and leave defaults on read. The timestamp field is neither
 * written nor read.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileJson extends JsonEntity<ProfileRecord> {

	public ProfileJson(ProfileRecord record) {
		super(record);
	}

	public ProfileJson(JSONObject json) {
		super(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		if (value != null) {
			try {

				putString(json, "class", getJsonType());

				putString(json, "id", value.getId());
				putString(json, "firstName", value.getFirstName());
				putString(json, "lastName", value.getLastName());
				putString(json, "birthday", value.getBirthday());
				putString(json, "name", value.getName());
				putString(json, "gender", value.getGender());
				putString(json, "userName", value.getUserName());
				putString(json, "profilePicture", value.getProfilePicture());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}

	public ProfileRecord readProfile(JSONObject json) {
		// The "1" id is kept when the input has no "id" key.
		ProfileRecord profile = new ProfileRecord("1");
		try {
			if (json != null) {
				if (json.has("id"))
					profile.setId(json.get("id").toString());
				if (json.has("name"))
					profile.setName(json.getString("name"));
				if (json.has("firstName"))
					profile.setFirstName(json.getString("firstName"));
				if (json.has("lastName"))
					profile.setLastName(json.getString("lastName"));
				if (json.has("birthday"))
					profile.setBirthday(json.getString("birthday"));
				if (json.has("gender"))
					profile.setGender(json.getString("gender"));
				// Without a userName key, the name read just above is copied, so name must be read
				// first. It is null if "name" was absent too.
				if (json.has("userName"))
					profile.setUserName(json.getString("userName"));
				else
					profile.setUserName(profile.getName());
				if (json.has("profilePicture"))
					profile.setProfilePicture(json.getString("profilePicture"));
			}
		} catch (Exception ex) {
			// An exception partway through keeps the fields already set and skips the rest.
			ex.printStackTrace();
		}
		return profile;
	}

	@Override
	public ProfileRecord parseJson(JSONObject json) {
		return readProfile(json);
	}

	@Override
	String getJsonType() {
		return "BasicProfile";
	}
}

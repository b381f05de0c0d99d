/*
 * Converts Friend2 to and from a nested JSON shape. The top level holds id and Friendship,
 * BasicProfile holds name, gender and picture, and SensitiveProfile holds the sensitive profile
 * id. parseFriend reads missing strings as empty through optString, turns a missing sensitive
 * profile id into an empty string, and stamps updatedAt with the current time. toJson does not
 * write updatedAt, so a round trip replaces it with the parse time.
 */
package com.fenbevex.android.storage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON form of Friend2, tagged with class "FenbevexFriend".
 */
public class FriendJson2 extends JsonEntity<Friend2> {

	@Override
	public Friend2 parseJson(JSONObject json) {
		return parseFriend(json);
	}

	public FriendJson2(Friend2 value) {
		super(value);
	}

	public FriendJson2(JSONObject json) {
		super(json);
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// With no value the result is an empty object that lacks even the class tag.
		if (this.value != null) {
			try {
				putString(json, "class", getJsonType());
				// Keys match what parseFriend reads: "Friendship" and nested
				// "BasicProfile"/"SensitiveProfile".
				putString(json, "id", value.getId());
				putString(json, "Friendship", value.getFriendship());
				JSONObject basicProfile = new JSONObject();
				putString(basicProfile, "name", value.getName());
				putString(basicProfile, "gender", value.getGender());
				putString(basicProfile, "profilePicture", value.getProfilePicture());
				json.put("BasicProfile", basicProfile);
				JSONObject sensitiveProfile = new JSONObject();
				putString(sensitiveProfile, "id", value.getSensitiveProfileId());
				json.put("SensitiveProfile", sensitiveProfile);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json;
	}

	public Friend2 parseFriend(JSONObject json) {
		// With null input the new Friend2 keeps every field null, including updatedAt, because the
		// time stamp is inside the null check.
		Friend2 friend = new Friend2();
		if (json != null) {
			try {
				friend.setId(json.optString("id"));
				friend.setFriendship(json.optString("Friendship"));
				if (json.has("SensitiveProfile")) {
					// getJSONObject throws if SensitiveProfile is not an object, for example a
					// plain string. The catch then skips the BasicProfile fields and the
					// empty-string fallback, leaving the sensitive profile id null, but updatedAt
					// is still stamped.
					JSONObject sensitiveProfile = json
							.getJSONObject("SensitiveProfile");
					friend.setSensitiveProfileId(
							sensitiveProfile.optString("id"));
				}
				if (json.has("BasicProfile")) {
					JSONObject basicProfile = json.getJSONObject("BasicProfile");
					friend.setGender(
							basicProfile.optString("gender"));
					friend.setName(
							basicProfile.optString("name"));
					friend.setProfilePicture(
							basicProfile.optString("profilePicture"));
				}
				// optString already returns an empty string for a missing key, so this mainly
				// covers input with no SensitiveProfile object, where the field would otherwise
				// stay null.
				if (TextUtils.isEmpty(friend.getSensitiveProfileId())) {
					friend.setSensitiveProfileId("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			friend.setUpdatedAt(System.currentTimeMillis());
		}
		return friend;
	}

	@Override
	String getJsonType() {
		return "FenbevexFriend";
	}

}

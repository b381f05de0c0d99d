/*
 * Builds a Message2 from a message JSONObject and reports "Message" as its JSON type. parseMessage
 * copies the common fields, then packs a type-dependent subset of the other keys into a nested
 * JSON string stored as data, and finally stamps the local parse time.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageJson extends JsonEntity<Message2> {
	@Override
	public Message2 parseJson (JSONObject json)
	{
		return parseMessage (json);
	}

	public MessageJson (Message2 message) {
		super (message);
	}

	public MessageJson (JSONObject Message2)
	{
		super (Message2);
	}

	@Override
	public JSONObject toJson ()
	{
		JSONObject json = new JSONObject ();
		if (value != null)
		{
		}
		return json;
	}

	public Message2 parseMessage (JSONObject input)
	{
		Message2 output = new Message2 ();
		try
		{
			if (input != null)
			{
				if (input.has ("id")) output.setId (input.getLong ("id"));
				output.setTitle (input.optString ("title"));
				output.setDescription (input.optString ("description"));
				output.setType (input.optString ("type"));
				// A type matching no branch below leaves data as the empty object "{}";
				// memberLikedYou, memberFollowedYou and snsFriendJoined all copy the same four
				// friend keys.
				JSONObject data = new JSONObject ();
				if ("reward".equals (output.getType ())) {
					data.putOpt ("rewardType", input.optString ("rewardType"));
					data.putOpt ("rewardQuantity", input.optString ("rewardQuantity"));
				} else if ("memberLikedYou".equals (output.getType ())) {
					data.putOpt ("profilePicture", input.optString ("profilePicture"));
					data.putOpt ("friendship", input.optString ("friendship"));
					data.putOpt ("friendName", input.optString ("friendName"));
					data.putOpt ("friendId", input.optString ("friendId"));
				} else if ("memberFollowedYou".equals (output.getType ()) || "snsFriendJoined".equals (output.getType ())) {
					data.putOpt ("profilePicture", input.optString ("profilePicture"));
					data.putOpt ("friendship", input.optString ("friendship"));
					data.putOpt ("friendName", input.optString ("friendName"));
					data.putOpt ("friendId", input.optString ("friendId"));
				} else if ("announcement".equals (output.getType ())) {
					data.putOpt ("thumbnail", input.optString ("thumbnail"));
					data.putOpt ("ctaUrl", input.optString ("ctaUrl"));
				}
				output.setData (data.toString ());
				output.setCreatedAt (parseDate (input.optString ("date")));
				if (input.has ("isRead")) output.setIsRead (input.getBoolean ("isRead"));
				// Taken from the device clock at parse time, so parsing the same payload twice
				// gives different values.
				output.setTimestamp (System.currentTimeMillis ());
			}
		} catch (JSONException e) {
			e.printStackTrace ();
		}
		return output;
	}

	@Override
	String getJsonType ()
	{
		return "Message";
	}
}

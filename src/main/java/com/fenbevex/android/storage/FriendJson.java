package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a Friend to and from a JSONObject on the JsonEntity base, which holds the wrapped
 * value. toJson writes a class tag and six fields, with userId under the key id. parseJson hands
 * off to parseFriend, which reads the same keys back.
 */
public class FriendJson extends JsonEntity 
{
	@Override
	public Object parseJson(JSONObject json)
	{
		return parseFriend(json);
	}
	
	public FriendJson(Friend value)
	{
		super(value);
	}
	
	public FriendJson(JSONObject json)
	{
		super(json);
	}
	
	@Override
	public JSONObject toJson()
	{
		JSONObject json=new JSONObject();
		if(value!=null)
		{
			try 
			{
				putString(json,"class",getJsonType());
				
				putString(json,"name",((Friend)value).getName());
				putString(json,"id",((Friend)value).getUserId());
				putString(json,"username",((Friend)value).getUsername());
				putString(json,"profilePicture",((Friend)value).getProfilePicture());
				putDate(json,"lastTimeWalked",((Friend)value).getLastTimeWalked());
				// Written with json.put rather than a helper, so a null timesWalked leaves no
				// timesWalked key, because JSONObject.put with a null value removes the mapping.
				json.put("timesWalked",((Friend)value).getTimesWalked());
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Never returns null: a null json gives an empty Friend, and a JSONException gives one holding
	 * only the fields set before the failure.
	 */
	public Friend parseFriend(JSONObject json)
	{
		Friend result=new Friend();

		if(json!=null)
		{
			try
			{
				if(json.has("id"))
				{
					result.setUserId(json.getString("id"));
				}
				// Unlike the other fields, this is read without a has check, so parseDate runs
				// even when the key is absent.
				result.setLastTimeWalked(parseDate(json.optString("lastTimeWalked")));
				if(json.has("timesWalked"))
				{
					result.setTimesWalked(json.getInt("timesWalked"));
				}
				if(json.has("username"))
				{
					result.setUsername(json.getString("username"));
				}
				if(json.has("name"))
				{
					result.setName(json.getString("name"));
				}
				if(json.has("profilePicture"))
				{
					result.setProfilePicture(json.getString("profilePicture"));
				}
				
			}
			catch(JSONException ex)
			{
				ex.printStackTrace();
			}
		}
		
		return result;
	}
	
	@Override
	String getJsonType()
	{
		return "Friend";
	}
	
	
}

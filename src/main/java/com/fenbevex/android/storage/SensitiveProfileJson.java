package com.fenbevex.android.storage;

import org.json.JSONObject;

/**
 * Converts a SensitiveProfile to and from a JSONObject on the JsonEntity base. toJson writes a
 * class tag and the seven String fields under their own names. parseJson hands off to
 * parseSensitiveProfile, which reads the same names back. The Long key is never written.
 */
public class SensitiveProfileJson extends JsonEntity 
{
	
	@Override
	Object parseJson(JSONObject json)
	{
		return parseSensitiveProfile(json);
	}
	
	public SensitiveProfileJson(SensitiveProfile value)
	{
		super(value);
	}
	
	public SensitiveProfileJson(JSONObject json)
	{
		super(json);
	}
	
	@Override
	public JSONObject toJson()
	{
		JSONObject json=new JSONObject();
		if(value!=null)
		{
			// Catches Exception rather than only JSONException, so any failure, including a bad
			// cast of value, returns the fields written so far.
			try
			{
				putString(json, "class", getJsonType());
				
				putString(json,"id",((SensitiveProfile)value).getId());
				putString(json,"loginService",((SensitiveProfile)value).getLoginService());
				putString(json,"pushProvider",((SensitiveProfile)value).getPushProvider());
				putString(json,"deviceToken",((SensitiveProfile)value).getDeviceToken());
				putString(json,"client",((SensitiveProfile)value).getClient());
				putString(json,"emailAddress",((SensitiveProfile)value).getEmailAddress());
				putString(json,"language",((SensitiveProfile)value).getLanguage());
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return json;
	}
	
	SensitiveProfile parseSensitiveProfile(JSONObject json)
	{
		// Every parsed profile gets key 1, whatever the JSON holds.
		SensitiveProfile result=new SensitiveProfile(1l);
		
		if(json!=null)
		{
			try
			{
				// Each key is read only when present, so a missing key leaves its field null; a
				// null json returns a profile that has only key 1 set.
				if(json.has("id"))
				{
					result.setId(json.getString("id"));
				}
				if(json.has("loginService"))
				{
					result.setLoginService(json.getString("loginService"));
				}
				if(json.has("deviceToken"))
				{
					result.setDeviceToken(json.getString("deviceToken"));
				}
				if(json.has("pushProvider"))
				{
					result.setPushProvider(json.getString("pushProvider"));
				}
				if(json.has("emailAddress"))
				{
					result.setEmailAddress(json.getString("emailAddress"));
				}
				if(json.has("language"))
				{
					result.setLanguage(json.getString("language"));
				}
				if(json.has("client"))
				{
					result.setClient(json.getString("client"));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	String getJsonType()
	{
		return "SensitiveProfile";
	}
	
}

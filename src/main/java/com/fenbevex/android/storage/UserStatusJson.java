package com.fenbevex.android.storage;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.crystal.BigNumber;

/**
 * Converts a UserStatus to and from a JSONObject on the JsonEntity base. toJson formats dates with
 * isoDateFormat, writes flags with putBoolean and writes the experience total through BigNumber.
 * parseUserStatus reads each date with isoDateFormat and falls back to isoDateFormatOld, reads the
 * four flags as integers, and gives the result id 1.
 */
public class UserStatusJson extends JsonEntity
{

	@Override
	Object parseJson(JSONObject json) 
	{
		return parseUserStatus(json);
	}
	
	public UserStatusJson(UserStatus value)
	{
		super(value);
	}
	
	public UserStatusJson(JSONObject json)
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
				// Each date key is written only when its date is non-null, so parsing this output
				// leaves a missing date null.
				if(((UserStatus)value).getFirstDate()!=null)putString(json,"firstDate",isoDateFormat.format(((UserStatus)value).getFirstDate()));
				
				// Written with no null check, unlike the dates; the parser reads it back with
				// getString and BigNumber.fromString.
				json.put("totalExpGained",new BigNumber(((UserStatus)value).getTotalExpGained()).toJsonValue());
				if(((UserStatus)value).getDailyGiftCollected()!=null)putString(json,"dailyGiftCollected", isoDateFormat.format(((UserStatus)value).getDailyGiftCollected()));
				if(((UserStatus)value).getDateForPowerupLocalPush()!=null)putString(json,"dateForPowerupLocalPush",isoDateFormat.format(((UserStatus)value).getDateForPowerupLocalPush()));
				// Flags are written by putBoolean but read back by optInt, where only the integer
				// 1 gives true, so a flag survives a round trip only if putBoolean writes a value
				// that optInt reads as 1.
				putBoolean(json,"moviePlayed",((UserStatus)value).getMoviePlayed());
				putString(json,"ratedVersion",((UserStatus)value).getRatedVersion());
				putBoolean(json,"twitterFollowed",((UserStatus)value).getTwitterFollowed());
				putBoolean(json,"sinaWeiboFollowed",((UserStatus)value).getSinaWeiboFollowed());
				putBoolean(json,"instagramFollowed",((UserStatus)value).getInstagramFollowed());
				// deviceInfos goes out here but parseUserStatus never reads it.
				putString(json,"deviceInfos",((UserStatus)value).getDeviceInfos());
				
				if(((UserStatus)value).getDateForAddonLocalPush()!=null)putString(json,"dateForAddonLocalPush",isoDateFormat.format(((UserStatus)value).getDateForAddonLocalPush()));
				if(((UserStatus)value).getDateForWorldLocalPush()!=null)putString(json,"dateForWorldLocalPush",isoDateFormat.format(((UserStatus)value).getDateForWorldLocalPush()));
				// The key carries a UTC suffix that the field name lacks, and parseUserStatus
				// reads the same key.
				if(((UserStatus)value).getLastFullUpdateDate()!=null)putString(json,"lastFullUpdateDateUTC",isoDateFormat.format(((UserStatus)value).getLastFullUpdateDate()));
				if(((UserStatus)value).getLastSyncedHistoryDate()!=null)putString(json,"lastSyncedHistoryDate",isoDateFormat.format(((UserStatus)value).getLastSyncedHistoryDate()));
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Never returns null: a null json gives a status with only id 1 set, and an exception gives
	 * one filled up to the failing key.
	 */
	UserStatus parseUserStatus(JSONObject json)
	{
		UserStatus result=new UserStatus(1l);
		String s="";
		try
		{
			if(json!=null)
			{
				// each date is tried in the current format first, then in the older one
				if(json.has("firstDate"))
				{
					s=json.getString("firstDate");
					// If both formats fail, the field stays null, a stack trace is printed, and
					// the remaining keys are still read.
					try{result.setFirstDate(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setFirstDate(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("totalExpGained"))
				{
					s=json.getString("totalExpGained");
					// An exception from BigNumber here reaches the outer catch, so every later
					// field, including the flags and ratedVersion, is skipped.
					result.setTotalExpGained(BigNumber.fromString(s).toStorageString());
				}
				
				if(json.has("dailyGiftCollected"))
				{
					s=json.getString("dailyGiftCollected");
					try{result.setDailyGiftCollected(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setDailyGiftCollected(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("dateForAddonLocalPush"))
				{
					s=json.getString("dateForAddonLocalPush");
					try{result.setDateForAddonLocalPush(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setDateForAddonLocalPush(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("dateForPowerupLocalPush"))
				{
					s=json.getString("dateForPowerupLocalPush");
					try{result.setDateForPowerupLocalPush(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setDateForPowerupLocalPush(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("dateForWorldLocalPush"))
				{
					s=json.getString("dateForWorldLocalPush");
					try{result.setDateForWorldLocalPush(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setDateForWorldLocalPush(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("lastFullUpdateDateUTC"))
				{
					s=json.getString("lastFullUpdateDateUTC");
					try{result.setLastFullUpdateDate(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setLastFullUpdateDate(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				if(json.has("lastSyncedHistoryDate"))
				{
					s=json.getString("lastSyncedHistoryDate");
					try{result.setLastSyncedHistoryDate(isoDateFormat.parse(s));}
					catch(ParseException e){e.printStackTrace();try{result.setLastSyncedHistoryDate(isoDateFormatOld.parse(s));}catch(ParseException ee){ee.printStackTrace();}}
				}
				
				
				// A missing or non-integer value counts as 0 and gives false; only exactly 1 gives
				// true, so 2 also gives false.
				result.setMoviePlayed(json.optInt("moviePlayed",0)==1?true:false);
				result.setInstagramFollowed(json.optInt("instagramFollowed",0)==1?true:false);
				result.setTwitterFollowed(json.optInt("twitterFollowed",0)==1?true:false);
				result.setSinaWeiboFollowed(json.optInt("sinaWeiboFollowed",0)==1?true:false);
				result.setRatedVersion(json.optString("ratedVersion", "1.0"));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return result;
	}

	@Override
	String getJsonType() 
	{
		// The class tag that toJson writes for this entity is Other rather than UserStatus.
		return "Other";
	}
	
}

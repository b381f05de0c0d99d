/*
 * Turns a History into a JSONObject tagged "class": "History" and back, one key per History
 * property. toJson reads each getter and writes it, skipping null dates and writing 0.0 for a null
 * calorie or speed. parseHistory copies back only the keys present, so absent keys leave the new
 * History's defaults. Both print and swallow the exception they catch and return what was built so
 * far, so a failure midway yields a partial object.
 */
package com.fenbevex.android.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.crystal.BigNumber;

/**
 * Converts History to and from JSON tagged with class "History", under the property names.
 */
public class HistoryJson extends JsonEntity
{
	/**
	 * The base class is used raw here, so value is typed Object and every access below casts it to
	 * History.
	 */
	@Override
	Object parseJson (JSONObject json)
	{
		return parseHistory (json);
	}

	public HistoryJson (History history)
	{
		value = history;
	}

	public HistoryJson (JSONObject history)
	{
		super (history);
	}

	@Override
	public JSONObject toJson ()
	{
		JSONObject json = new JSONObject ();
		if (value != null)
		{
			try
			{
				putString (json, "class", getJsonType ());
				if (((History) value).getDateStarted () != null)
					putString (json, "dateStarted", isoDateFormat.format (((History) value).getDateStarted ()));
				putLong (json, "id", ((History) value).getId ());
				putString (json, "source", ((History) value).getSource ());
				json.put ("duration", ((History) value).getDuration ());
				// exp and currentCrystalEarned are wrapped in BigNumber and written through
				// toJsonValue instead of as their stored strings.
				json.put ("exp", new BigNumber (((History) value).getExp ()).toJsonValue ());
				putString (json, "type", ((History) value).getType ());
				putBoolean (json, "syncedWithServer", ((History) value).getSyncedWithServer ());
				json.put ("steps", ((History) value).getSteps ());
				json.put ("currentCrystalEarned", new BigNumber (((History) value).getCurrentCrystalEarned ()).toJsonValue ());
				putBoolean (json, "isMonsterLevelled", ((History) value).getIsMonsterLevelled ());
				json.put ("distance", toSafeDouble (((History) value).getDistance ()));
				if (((History) value).getDateAdded () != null) putString (json, "dateAdded", isoDateFormat.format (((History) value).getDateAdded ()));
				json.put ("calorie", ((History) value).getCalorie () != null ? toSafeDouble (((History) value).getCalorie ()) : 0.0);
				json.put ("speed", ((History) value).getSpeed () != null ? toSafeDouble (((History) value).getSpeed ()) : 0.0);
			}
			catch (JSONException e)
			{
				e.printStackTrace ();
			}
		}
		return json;
	}

	History parseHistory (JSONObject input)
	{
		History output = new History ();
		if (input != null)
		{
			try
			{
				if (input.has ("dateStarted")) output.setDateStarted (parseDate(input.optString ("dateStarted")));
				if (input.has ("id")) output.setId (input.optLong ("id"));
				if (input.has ("source")) output.setSource (input.getString ("source"));
				if (input.has ("duration")) output.setDuration (input.getLong ("duration"));
				// exp and currentCrystalEarned are normalized through BigNumber.parse and kept in
				// the form toStorageString returns.
				if (input.has ("exp")) output.setExp (BigNumber.parse (input.getString ("exp")).toStorageString ());
				// The flag is read as an int: 1 gives true, any other number false, and a
				// non-numeric value throws, which ends parsing so every later key stays unset.
				if (input.has ("syncedWithServer")) output.setSyncedWithServer (input.getInt ("syncedWithServer") == 1);
				if (input.has ("type")) output.setType (input.getString ("type"));
				if (input.has ("steps")) output.setSteps (input.getLong ("steps"));
				if (input.has ("currentCrystalEarned")) output.setCurrentCrystalEarned (BigNumber.parse (input.getString ("currentCrystalEarned")).toStorageString ());
				if (input.has ("isMonsterLevelled")) output.setIsMonsterLevelled (input.getInt ("isMonsterLevelled") == 1);
				if (input.has ("distance")) output.setDistance (input.getDouble ("distance"));
				if (input.has ("dateAdded")) {
					Date d = parseDate (input.optString ("dateAdded"));
					output.setDateAdded (d);
					// sessionDate holds the day as "yyyy-MM-dd" in the default time zone. A null d
					// makes format throw, which skips calorie and speed.
					output.setSessionDate (new SimpleDateFormat ("yyyy-MM-dd").format (d));
				}
				if (input.has ("calorie")) output.setCalorie (input.getDouble ("calorie"));
				if (input.has ("speed")) output.setSpeed (input.getDouble ("speed"));
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
		return output;
	}

	@Override
	String getJsonType ()
	{
		// The tag toJson writes under "class".
		return "History";
	}
}

package com.fenbevex.android.storage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.crystal.BigNumber;

/**
 * Converts History to and from JSON tagged with class "History". JSON keys do not match property
 * names, e.g. "dateStarted" maps to endedAt and "source" to note.
 */
public class HistoryJson extends JsonEntity
{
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
				// Dates are written only when set, so a missing key stands for null.
				if (((History) value).getEndedAt () != null)
					putString (json, "dateStarted", isoDateFormat.format (((History) value).getEndedAt ()));
				putLong (json, "id", ((History) value).getId ());
				putString (json, "source", ((History) value).getNote ());
				json.put ("duration", ((History) value).getCount ());
				json.put ("exp", new BigNumber (((History) value).getLabel ()).toJsonValue ());
				putString (json, "type", ((History) value).getTitle ());
				putBoolean (json, "syncedWithServer", ((History) value).getVisible ());
				json.put ("steps", ((History) value).getTotal ());
				json.put ("currentCrystalEarned", new BigNumber (((History) value).getKind ()).toJsonValue ());
				putBoolean (json, "isMonsterLevelled", ((History) value).getActive ());
				json.put ("distance", toSafeDouble (((History) value).getRatio ()));
				if (((History) value).getStartedAt () != null) putString (json, "dateAdded", isoDateFormat.format (((History) value).getStartedAt ()));
				// A null calorie or speed is written as 0.0 rather than omitted.
				json.put ("calorie", ((History) value).getProgress () != null ? toSafeDouble (((History) value).getProgress ()) : 0.0);
				json.put ("speed", ((History) value).getRate () != null ? toSafeDouble (((History) value).getRate ()) : 0.0);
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
		// An exception below leaves output partly filled. Fields after the failing line stay
		// unset, so the order of these lines decides what survives.
		History output = new History ();
		if (input != null)
		{
			try
			{
				if (input.has ("dateStarted")) output.setEndedAt (parseDate(input.optString ("dateStarted")));
				if (input.has ("id")) output.setId (input.optLong ("id"));
				if (input.has ("source")) output.setNote (input.getString ("source"));
				if (input.has ("duration")) output.setCount (input.getLong ("duration"));
				if (input.has ("exp")) output.setLabel (BigNumber.parse (input.getString ("exp")).toStorageString ());
				// Flags are read as integers with 1 meaning true; any other number gives false.
				if (input.has ("syncedWithServer")) output.setVisible (input.getInt ("syncedWithServer") == 1);
				if (input.has ("type")) output.setTitle (input.getString ("type"));
				if (input.has ("steps")) output.setTotal (input.getLong ("steps"));
				if (input.has ("currentCrystalEarned")) output.setKind (BigNumber.parse (input.getString ("currentCrystalEarned")).toStorageString ());
				if (input.has ("isMonsterLevelled")) output.setActive (input.getInt ("isMonsterLevelled") == 1);
				if (input.has ("distance")) output.setRatio (input.getDouble ("distance"));
				if (input.has ("dateAdded")) {
					Date d = parseDate (input.optString ("dateAdded"));
					output.setStartedAt (d);
					// detail holds the day as "yyyy-MM-dd" in the default time zone. A null d
					// makes format throw, which skips calorie and speed.
					output.setDetail (new SimpleDateFormat ("yyyy-MM-dd").format (d));
				}
				if (input.has ("calorie")) output.setProgress (input.getDouble ("calorie"));
				if (input.has ("speed")) output.setRate (input.getDouble ("speed"));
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
		return "History";
	}
}

/*
 * Converts LimitedOffer to and from a JSONObject tagged "class": "LimitedOffer", with the
 * description stored under the shorter key "desc". parseLimitedOffer reads every key with opt
 * getters, so missing keys give defaults instead of exceptions, and all three dates go through the
 * inherited parseDate.
 */
package com.fenbevex.android.storage;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitedOfferJson extends JsonEntity<LimitedOffer>
{
	@Override
	public LimitedOffer parseJson (JSONObject json)
	{
		return parseLimitedOffer (json);
	}

	public LimitedOfferJson (LimitedOffer offer)
	{
		value = offer;
	}

	public LimitedOfferJson (JSONObject Offer)
	{
		super (Offer);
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
				json.put ("id", value.getId ());
				json.put ("baseValue", value.getBaseValue ());
				json.put ("bonusValue", value.getBonusValue ());
				json.put ("desc", value.getDescription ());
				json.put ("title", value.getTitle ());
				json.put ("thumbnailUrl", value.getThumbnailUrl ());
				json.put ("type", value.getType ());
				// A NaN price, which optDouble returns for an absent key, is left out, while a
				// null price still passes this test and goes to put.
				if (value.getRmbPrice () == null || !value.getRmbPrice ().isNaN ())
					json.put ("rmbPrice", value.getRmbPrice ());
				json.put ("isNew", value.getIsNew ());
				json.put ("expireDate", value.getExpireDate ());
				json.put ("offerDate", value.getOfferDate ());
				json.put ("timestamp", value.getTimestamp ());
			}
			catch (JSONException e)
			{
				e.printStackTrace ();
			}
		}
		return json;
	}

	public LimitedOffer parseLimitedOffer (JSONObject input)
	{
		LimitedOffer output = new LimitedOffer ();
		if (input != null)
		{
			try
			{
				output.setId (input.optString ("id"));
				// optLong yields 0 when the key is absent or not numeric, so a zero amount and a
				// missing one look alike after parsing.
				output.setBaseValue (input.optLong ("baseValue"));
				output.setBonusValue (input.optLong ("bonusValue"));
				output.setDescription (input.optString ("desc"));
				output.setTitle (input.optString ("title"));
				output.setThumbnailUrl (input.optString ("thumbnailUrl"));
				output.setType (input.optString ("type"));
				output.setRmbPrice (input.optDouble ("rmbPrice"));
				output.setIsNew (input.optBoolean ("isNew"));
				output.setExpireDate (parseDate(input.optString ("expireDate")));
				output.setOfferDate (parseDate(input.optString ("offerDate")));
				output.setTimestamp (parseDate(input.optString ("timestamp")));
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
		return "LimitedOffer";
	}
}

/*
 * Stores limited offers from a successful Volley response. Each object in the data array becomes a
 * LimitedOffer through LimitedOfferJson and is inserted or replaced through the context's DAO
 * session. A missing or non-array data field stores nothing, and a JSONException is printed and
 * swallowed.
 */
package com.fenbevex.android;

import com.android.volley.Response;

import com.fenbevex.android.storage.LimitedOffer;
import com.fenbevex.android.storage.LimitedOfferJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StorageResponseListener implements Response.Listener
{
	final FenbevexApplicationContext context;
	
	StorageResponseListener(FenbevexApplicationContext context)
	{
		this.context = context;
	}
	
	@Override
	public void onResponse(Object response)
	{
		handleResponse((JSONObject) response);
	}
	
	public void handleResponse(JSONObject response)
    {		
        try
        {
	        if(response.has("isSuccess"))
	        {
	            if(response.getBoolean("isSuccess"))
	            {
	            	//offer data
	            	JSONArray offerArray = response.optJSONArray("data");
	            	if(offerArray != null)
	            	{
	            		// Each insert runs before the next element is parsed, so a JSONException
	            		// partway through leaves the earlier offers saved.
	            		for(int i = 0; i < offerArray.length(); i++)
	            		{
	            			LimitedOfferJson offerJson = new LimitedOfferJson(offerArray.getJSONObject(i));
	            			LimitedOffer offer = offerJson.getValue();
	            			context.daoSession.getLimitedOfferDao().insertOrReplace(offer);
	            		}
	            	}
	            }
	        }
        }
        catch(JSONException e)
        {
	        e.printStackTrace();
        }
    }
}

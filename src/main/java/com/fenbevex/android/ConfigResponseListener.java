/*
 * Handles a Volley JSON response that may carry a newer configuration and a server token. When
 * isSuccess is true and data.Config.version is higher than the loaded settings version, the
 * configuration object is wrapped in a ConfigJson, inserted or replaced through the context's DAO
 * session, and GameDataFactory reloads its settings from that session. Separately, a Token object
 * with a token field has its token and issued time saved through the context. A JSONException is
 * printed and swallowed, so any key after the failing one is not processed.
 */
package com.fenbevex.android;

import com.android.volley.Response;

import com.fenbevex.android.storage.ConfigJson;

import org.json.JSONException;
import org.json.JSONObject;

import app.di.GameDataFactory;

class ConfigResponseListener implements Response.Listener
{
	final FenbevexApplicationContext context;
	
	ConfigResponseListener(FenbevexApplicationContext context)
	{
		this.context = context;
	}
	
	@Override
	public void onResponse(Object response)
	{
		// The cast assumes a JSON object response; any other type throws ClassCastException here,
		// before the try block.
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
	            	JSONObject data = response.optJSONObject("data");
	            	if(data != null)
	            	{
	            		if(data.has("Config"))
	            		{
	            			JSONObject config = data.getJSONObject("Config");
	            			
	            			if(config.has("version"))
	            			{
	            				int latestVersion = config.getInt("version");
	            				
	            				// Updates only when settings are loaded and strictly older: stored
	            				// version 3 with response version 4 stores and reloads, while 4
	            				// and 4 skips. Null settings skip the update.
	            				if(GameDataFactory.getInstance().getSettings() != null 
	            						&& GameDataFactory.getInstance().getSettings().getVersion().intValue() < latestVersion)
	            				{
	            					if(config.has("configuration"))
		            				{
		            					JSONObject configurationData = config.getJSONObject("configuration");
		            					
		            					//store config data to database
		            					ConfigJson configJson = new ConfigJson(1l, latestVersion, configurationData);
		            					context.daoSession.getConfigJsonDao().insertOrReplace(configJson.getValue());
		            					
		            					//reload all config data
		            					GameDataFactory.getInstance().applySettings(context.daoSession);
		            				}
	            				}
	            			}
	            		}
	            	}
	            	
	            	if(response.has("errorMessage"))
	            	{
	            		response.getString("errorMessage");
	            	}
	            	
	            	// The token block runs whenever isSuccess is true, even when data or Config is
	            	// absent; a token without an issued field makes getString throw, and the catch
	            	// below handles it.
	            	if(response.has("Token"))
	            	{
	            		JSONObject tokenObject = response.getJSONObject("Token");
	            		
	            		if(tokenObject.has("token"))
	            		{
	            			//save fenbevex server token
	            			String token = tokenObject.getString("token");
	            			String tokenIssuedTime = tokenObject.getString("issued");
	            			context.saveFenbevexAccessToken(token, tokenIssuedTime);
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

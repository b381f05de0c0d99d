/*
 * Handles the splash screen's login response. On success with a data object, a non-empty deviceID
 * that differs from this device's id flags a backup device conflict; otherwise the conflict flag
 * is cleared and a full cloud update starts. On failure, three specific error messages mark the
 * server token invalid with that message, and any other failure changes nothing. A JSONException
 * is printed and swallowed.
 */
package com.fenbevex.android;

import android.text.TextUtils;

import com.android.volley.Response;

import com.fenbevex.android.util.CloudSyncHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SplashLoginResponseListener implements Response.Listener
{
	final SplashActivity activity;
	
	SplashLoginResponseListener(SplashActivity activity)
	{
		this.activity = activity;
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
	        	// optString never returns null here, so the equals checks below cannot throw.
	        	String errorMessage = response.optString("errorMessage");
	        	
	            if(response.getBoolean("isSuccess"))
	            {
	            	JSONObject data = response.optJSONObject("data");
	            	if(data != null)
	            	{
	            		String deviceId = data.optString("deviceID");
	            		data.optString("deviceName");
	            		data.optString("time");
	            		
	            		// A missing or empty deviceID counts as the same device and takes the
	            		// full-update branch.
	            		if(!TextUtils.isEmpty(deviceId) && !deviceId.equals(CloudSyncHelper.getDeviceId()))
	            		{
	            			FenbevexApplicationContext.getInstance().setBackupDeviceConflict(true);
	            		}
	            		else
	            		{
	            			//login user data
	            			FenbevexApplicationContext.getInstance().setBackupDeviceConflict(false);
	            			CloudSyncHelper.startFullUpdate(activity);
	            		}
	            	}
	            }
	            else
	            {
	            	if("Unauthorized access".equals(errorMessage)
	            			|| "Invalid token".equals(errorMessage)
                    		|| "Member not found".equals(errorMessage))
                    {
                		FenbevexApplicationContext.getInstance().setServerTokenValid(false, errorMessage);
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

/*
 * Volley success callback that logs the crash report response as JSON text at error level, or a
 * dash when the response is null.
 */
package com.fenbevex.android;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class CrashReportResponseListener implements Response.Listener
{
	final CrashReportActivity activity;
	
	CrashReportResponseListener(CrashReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response)
	{
		logReport((JSONObject) response);
	}
	
	public void logReport(JSONObject response)
    {		
	    Log.e("send report done", response != null ? response.toString() : "-");
    }
}

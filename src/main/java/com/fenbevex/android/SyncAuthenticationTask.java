/*
 * AsyncTask that exchanges the stored request token and secret, together with the given token
 * string, through the service's exchangeToken off the UI thread, then handles the result on the UI
 * thread. The result body is split on & to read encoded_user_id. Unless stored progress already
 * has a sync id other than -1, the activity then starts sync-source authentication with the new
 * token, its secret, that user id and "1" as the second argument. The progress dialog is dismissed
 * first in every case.
 */
package com.fenbevex.android;

import android.os.AsyncTask;

import com.fenbevex.android.view.util.UITool;

import app.fitbit.FitbitService;
import app.di.GameDataFactory;
import oauth.OAuthRequestToken;
import com.fenbevex.android.storage.CurrentStats;

class SyncAuthenticationTask extends AsyncTask<Void, Void, OAuthRequestToken>
{
	final StartActivity activity;
	final OAuthRequestToken request;
	final String token;
	
	
	SyncAuthenticationTask(StartActivity activity, OAuthRequestToken request, String token)
	{
		this.activity = activity;
		this.request = request;
		this.token = token;
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected OAuthRequestToken doInBackground(Void... params)
	{
		return requestAuthentication(params);
	}

	@Override
	protected void onPostExecute(OAuthRequestToken result)
	{
		handleAuthResult(result);
	}
	
	protected OAuthRequestToken requestAuthentication(Void... params) 
	{
		return FitbitService.getInstance().exchangeToken(request.getToken(), request.getTokenSecret(), token);
	}
	
	protected void handleAuthResult(OAuthRequestToken result)
	{
		UITool.dismissDialog(activity.progressDialog);
			
		// For example, a body of a=1&encoded_user_id=XYZ&b=2 yields XYZ; when no such pair exists,
		// encodeUserId stays null.
		String resp = result.getResponseBody();
		String[] splits = resp.split("&");
		String encodeUserId = null;
		for(String s: splits)
		{
			if(s.startsWith("encoded_user_id"))
			{
				encodeUserId = s.replace("encoded_user_id=", "");
			}
		}
		
		boolean needRebindStep = true;
        
        CurrentStats current = GameDataFactory.getInstance().getProgress();
        if(current != null)
        {
            String cloudUserId = current.getSyncId();
            if(cloudUserId != null && !"-1".equals(cloudUserId))
            {
            	needRebindStep = false;
            }
        }
        
        // rebind step
        if(needRebindStep)
        {
			activity.startSyncSourceAuthentication(result.getToken(), "1", encodeUserId, null, null, result.getTokenSecret(), null);
        }
	} 
}

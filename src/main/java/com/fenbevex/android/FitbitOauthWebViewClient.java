/*
 * WebView client that watches finished page loads for the app's OAuth callback address and turns
 * its query into an activity result. It reads oauth_token and oauth_verifier from the query. If a
 * token is found, it returns both, plus the fitbit_requestToken extra from the launching intent,
 * as RESULT_OK and finishes the activity. Otherwise it shows a failure toast and the page stays
 * open.
 */
package com.fenbevex.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class FitbitOauthWebViewClient extends WebViewClient
{
	final WebviewActivity activity;
	
	FitbitOauthWebViewClient(WebviewActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url)
    {
        Log.i("WebviewActivity", "page finished -> " + url);
        
        if(url.startsWith("wokamonfitbit://handleFitbitOauthLogin"))
        {
        	String token = null;
        	String verifier = null;
        	
        	// Removing the prefix and question mark leaves, for example,
        	// oauth_token=abc&oauth_verifier=xyz, which splits into two pairs; when no verifier
        	// pair is present, verifier stays null.
        	url = url.replace("wokamonfitbit://handleFitbitOauthLogin" + "?", "");
        	String[] splits = url.split("&");
            
            if(splits != null)
            {
            	for(String s : splits)
            	{
            		if(s.startsWith("oauth_token"))
            		{
            			token = s.replace("oauth_token=", "");
            		}
            		else if(s.startsWith("oauth_verifier"))
            		{
            			verifier = s.replace("oauth_verifier=", "");
            		}
            	}
            }
            
            if(token != null)
            {
            	Intent data = new Intent();
            	data.putExtra("oauth_token", token);
            	data.putExtra("oauth_verifier", verifier);
            	data.putExtra("fitbit_requestToken", activity.getIntent().getSerializableExtra("fitbit_requestToken"));
            	activity.setResult(Activity.RESULT_OK, data);
            	activity.finish();
            }
            else
            {
            	Toast.makeText(activity, "Fitbit Authorization Failed, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}

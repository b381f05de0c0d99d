/*
 * Volley error callback for the splash screen that prints the error's stack trace when one is
 * given and otherwise does nothing.
 */
package com.fenbevex.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashErrorListener implements Response.ErrorListener
{
	final SplashActivity activity;
	
	SplashErrorListener(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		if(error != null)
		{
			error.printStackTrace();
		}
	}
}

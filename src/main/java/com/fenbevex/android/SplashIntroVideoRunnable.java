/*
 * Starts IntroVideoActivity for a result, so its result returns with request code 201, then
 * reports a startup-movie event through UITool.
 */
package com.fenbevex.android;

import android.content.Intent;

import com.fenbevex.android.view.util.UITool;

class SplashIntroVideoRunnable implements Runnable
{
	final SplashActivity activity;
	
	SplashIntroVideoRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		Intent startupVideoIntent = new Intent(activity, IntroVideoActivity.class);
        activity.startActivityForResult(startupVideoIntent, 201);
        UITool.fireFlurryEvent("Startup_Movie_Started");
	}
}

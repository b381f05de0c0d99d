/*
 * Leaves the splash screen at most once: the started flag blocks a second navigation, the app is
 * marked ready, and users without progress or a sync id go to StartActivity while the rest go to
 * launchNextScreen. The activity finishes on every run.
 */
package com.fenbevex.android;

import android.content.Intent;

import com.fenbevex.android.storage.CurrentStats;

import app.di.GameDataFactory;

class SplashFinishRunnable implements Runnable
{
	final SplashActivity activity;
	
	SplashFinishRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if(!activity.started)
		{
			activity.started = true;
			FenbevexApplicationContext.getInstance().markReady();
			
			CurrentStats current = GameDataFactory.getInstance().getProgress();
			if(current == null || current.getSyncId() == null)
			{
				activity.startActivity(new Intent(activity, StartActivity.class));
			}
			else
			{
                activity.launchNextScreen();
			}
		}
		
		activity.finish();
	}
}

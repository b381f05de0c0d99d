/*
 * Posted task that makes the splash activity play its start movie.
 */
package com.fenbevex.android;

class SplashRunnable implements Runnable
{
	final SplashActivity activity;
	
	SplashRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.playStartMovie();
	}
}

/*
 * Startup step run for the activity: it attaches the page adapter, shows the guide views,
 * schedules the load-progress check, then posts StartupDelayedRunnable to run one second later.
 */
package com.fenbevex.android;

class MainActivityStartupRunnable implements Runnable
{
	final MainActivity activity;
	
	
	MainActivityStartupRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.mViewPager.setAdapter(activity.mMainPageAdapter);
		
		activity.showViewsAccordingUserGuideWorkflow();				
		activity.delayedCheckResourceLoadProgress();
		activity.mOverlayContentContainer.postDelayed(new StartupDelayedRunnable(this), 1000);
	}
}

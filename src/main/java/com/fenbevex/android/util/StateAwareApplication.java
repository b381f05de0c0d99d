/*
 * Plays looping background music while an activity other than the splash, intro, video and ad
 * screens is visible, and pauses it once the app goes to the background. The application registers
 * itself for activity lifecycle callbacks and counts starts and stops. When the counts match after
 * a stop, no activity is visible, so music pauses and both counts reset to zero. One MediaPlayer
 * is created lazily from an asset and reused, with its volume reapplied from the stored setting on
 * each start.
 */
package com.fenbevex.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.chartboost.sdk.CBImpressionActivity;
import com.pc.android.video.activity.VideoPlayActivity;
import com.vungle.publisher.FullScreenAdActivity;
import com.fenbevex.android.IntroVideoActivity;
import com.fenbevex.android.SplashActivity;
import com.fenbevex.android.FenbevexApplicationContext;

import java.io.IOException;

public class StateAwareApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
	static final String TAG = StateAwareApplication.class.getSimpleName();

	private MediaPlayer musicPlayer;

	/**
	 * Example: A starts (1,0); B starts (2,0); A stops (2,1) and music keeps playing; B stops on
	 * Home (2,2), so music pauses and counts return to 0.
	 */
	private int startedActivityCount = 0, stoppedActivityCount = 0;
	protected boolean playMusic = false;


	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	public void pauseMusic(){
		if(musicPlayer != null)
			musicPlayer.pause();
	}

	/**
	 * Only the exact class is compared, so subclasses of the excluded screens still turn music on;
	 * excluded screens leave the current music state alone.
	 */
	public void updateMusicForActivity(Activity activity){
		if(activity.getClass() != SplashActivity.class
				&& activity.getClass() != IntroVideoActivity.class
				&& activity.getClass() != VideoPlayActivity.class
                && activity.getClass() != CBImpressionActivity.class
                && activity.getClass() != FullScreenAdActivity.class){
			playMusic = true;
			startMusic();

		}
	}




	public void startMusic(){
		if(playMusic){
			// Created once; prepare is synchronous, so start below can run right away.
			if(musicPlayer == null){
				musicPlayer = new MediaPlayer();
				try{
					AssetFileDescriptor afd1 = getAssets().openFd("sounds/background.mp3");
					try {
						musicPlayer.setDataSource(afd1.getFileDescriptor(),afd1.getStartOffset(),afd1.getLength());
					} finally {
						afd1.close();
					}
					musicPlayer.setLooping(true);
					musicPlayer.prepare();
				}
				catch(IllegalStateException ex){
					Log.d(TAG,"IllegalStateException: "+ex.getMessage());
				}
				catch (IOException e) {
					Log.d(TAG,"IOException: "+e.getMessage());
				}
				catch (IllegalArgumentException e) {
					Log.d(TAG,"IllegalArgumentException: "+e.getMessage());
				}
				catch (SecurityException e) {
					Log.d(TAG,"SecurityException: "+e.getMessage());
				}


			}

			if(musicPlayer != null){
				// Setting values map to volume: 0 is 0.2, 1 mutes, 2 is 0.8, 3 is 0.5; any other
				// value keeps the previous volume.
				switch(FenbevexApplicationContext.getInstance().getSoundBackgroundVolume()){
					case 0:
						musicPlayer.setVolume(0.2f,0.2f);
						break;
					case 1:
						musicPlayer.setVolume(0.0f, 0.0f);
						break;
					case 2:
						musicPlayer.setVolume(0.8f, 0.8f);
						break;
					case 3:
						musicPlayer.setVolume(0.5f, 0.5f);
						break;
				}

				musicPlayer.start();
			}

		}
	}

	public void pausePlayer(){
		 if(musicPlayer != null)
			 musicPlayer.pause();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Equal counts here mean the app is starting or returning from the background, so counting
		// begins fresh.
		if(areAllActivitiesStopped())
			resetActivityCounts();

		updateMusicForActivity(activity);

		startedActivityCount++;
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Counted before the check so that the last visible activity stopping makes the counts
		// equal.
		stoppedActivityCount++;
		if(areAllActivitiesStopped()){
			pauseMusic();
			resetActivityCounts();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {


	}
	/**
	 *
	 * @return true if as many activities have been stopped as were started
	 */
	public boolean areAllActivitiesStopped(){
		if(startedActivityCount == stoppedActivityCount)
			return true;
		return false;
	}
	
	private void resetActivityCounts(){
		startedActivityCount = stoppedActivityCount = 0;
	}



}

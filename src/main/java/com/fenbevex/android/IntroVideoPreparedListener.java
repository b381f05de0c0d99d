/*
 * Once the intro video is prepared, makes the activity's video view opaque, starts playback,
 * records that the video played and fires a started analytics event.
 */
package com.fenbevex.android;

import android.media.MediaPlayer;

import com.fenbevex.android.view.util.UITool;

class IntroVideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final IntroVideoActivity  activity;
	
	IntroVideoPreparedListener(IntroVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.mVideoView.setAlpha(1.0f);
		mp.start();
		
		// getInstance can return null here, and the played flag is recorded only when it does not.
		if(FenbevexApplicationContext.getInstance() != null)
			FenbevexApplicationContext.getInstance().setVideoPlayed(true);
		
		UITool.fireFlurryEvent("Startup_Movie_Started");
	}
	
}

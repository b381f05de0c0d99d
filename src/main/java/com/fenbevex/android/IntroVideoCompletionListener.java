/*
 * When the intro video finishes, releases the player, hides the activity's video view by setting
 * its alpha to zero, fires a finished analytics event and closes the activity.
 */
package com.fenbevex.android;

import android.media.MediaPlayer;

import com.fenbevex.android.view.util.UITool;

class IntroVideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final IntroVideoActivity activity;
	
	IntroVideoCompletionListener(IntroVideoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		activity.mVideoView.setAlpha(0.0f);
		UITool.fireFlurryEvent("Startup_Movie_Finished");
		activity.finish();
	}
}

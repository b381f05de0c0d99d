/*
 * Connects the intro video's MediaPlayer to its drawing surface. Once the surface is created it
 * becomes the player's display; the other two surface callbacks only print their arguments to
 * standard output.
 */
package com.fenbevex.android;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

class IntroVideoSurfaceCallback implements SurfaceHolder.Callback {
	final IntroVideoActivity activity;
	final MediaPlayer mediaPlayer;
	
	IntroVideoSurfaceCallback(IntroVideoActivity activity, MediaPlayer mediaPlayer) {
		this.activity = activity;
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player has nowhere to draw until this holder is attached as its display.
		mediaPlayer.setDisplay(holder);
		System.out.println("surfaceCreated " + holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		System.out.println("surfaceChanged " + holder + ", " + format + ", " + width + ":" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("surfaceDestroyed " + holder);
	}
	
}

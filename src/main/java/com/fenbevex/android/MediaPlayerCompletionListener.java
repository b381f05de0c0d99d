/*
 * Releases the captured player when playback completes, so it is freed after a single play and
 * cannot be started again.
 */
package com.fenbevex.android;

import android.media.MediaPlayer;

class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final FenbevexApplicationContext context;
	final MediaPlayer player;
	
	
	MediaPlayerCompletionListener(FenbevexApplicationContext context, MediaPlayer player)
	{
		this.context = context;
		this.player = player;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		player.release();
	}
}

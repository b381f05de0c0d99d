package com.pc.android.video.api;

import android.content.Context;

import com.pc.android.video.view.moible.PlayerMargins;

import app.video.VideoManager;

/**
 * Holds the player settings and the listener told how each play ends.
 */
public final class PingcooVideo {

	private static PingcooVideo instance;
	private VideoPlayListener videoPlayListener;
	private PlayerSetting playerSetting = new PlayerSetting(Position.CENTER, 0, new PlayerMargins(0, 0, 0, 0));

	public static synchronized PingcooVideo getInstance() {
		if (instance == null) {
			instance = new PingcooVideo();
		}
		return instance;
	}

	public VideoPlayListener getVideoPlayListener() {
		return videoPlayListener;
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
		videoPlayListener = listener;
	}

	public PlayerSetting getPlayerSetting() {
		return playerSetting;
	}

	public void setPlayerSetting(PlayerSetting setting) {
		playerSetting = setting;
	}

	/**
	 * Plays a video of the last list (VideoManager.requestVideoInfo); the listener hears how it ends.
	 */
	public void playVideo(Context context, int videoId, VideoPlayListener listener) {
		videoPlayListener = listener;
		VideoManager.playVideo(context, videoId, listener);
	}
}

package com.pc.android.video.api;

/**
 * Told how a play ended: onSuccessed when the video played to its end, onUncompleted when the
 * user left early, onFailed with an SDK code otherwise.
 */
public interface VideoPlayListener {
	void onFailed(int code);

	void onSuccessed();

	void onUncompleted();
}

/*
 * Receives the outcome of a video list request: a failure code, or the videos.
 */
package com.pc.android.video.api;

import java.util.List;

public interface RequestVideoInfoListener {
	void onFailed(int code);

	void onRequestSucceed(List<VideoInfo> videos);
}

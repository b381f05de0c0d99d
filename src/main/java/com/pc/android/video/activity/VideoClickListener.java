/*
 * Callback the video grid uses to report which video the user tapped.
 */
package com.pc.android.video.activity;

import com.pc.android.video.bean.VideoData;

public interface VideoClickListener
{
	public void onVideoClick(VideoData video);
}

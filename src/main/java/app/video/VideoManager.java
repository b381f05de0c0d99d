/*
 * Keeps a static cache of VideoData by id that is filled when info requests succeed and is read by
 * playVideo. requestVideoInfo checks connectivity and starts a play task, whose callback converts
 * and caches the results. playVideo looks up a cached video and opens VideoPlayActivity with it,
 * so it can play only ids cached by an earlier request.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.NetworkUtil;
import com.pc.android.video.activity.VideoPlayActivity;
import com.pc.android.video.api.RequestVideoInfoListener;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.api.VideoPlayListener;
import com.pc.android.video.bean.VideoData;
import video.loader.VideoTaskFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoManager {
	/**
	 * A later entry with the same id replaces the earlier one.
	 */
	public static Map<Integer, VideoData> videos = new HashMap<Integer, VideoData>();
	
	public static void clearVideos() {
		videos.clear();
	}
	
	public static void removeVideo(int videoId) {
		videos.remove(videoId);
	}

	public static void requestVideoInfo(Context context, int count, RequestVideoInfoListener callback) {
		if (!NetworkUtil.isConnected(context)) {
			callback.onFailed(1002001);
		} else {
			// Counts of zero or below become 1, so a request for -3 videos asks for one.
			if (count <= 0) {
				count = 1;
			}

			VideoTaskFactory.createPlayTask(context, count, new VideoInfoCallback(callback)).execute();
		}
	}

	public static void playVideo(Context context, int videoId, VideoPlayListener vpCallback) {
		VideoData video = videos.get(videoId);
		// Unknown ids report 20302005 before connectivity is checked; a null listener just skips
		// the report.
		if (video == null) {
			if (vpCallback != null) {
				vpCallback.onFailed(20302005);
			}
		} else if (!NetworkUtil.isConnected(context)) {
			if (vpCallback != null) {
				vpCallback.onFailed(1002001);
			}
		} else {
			ArrayList<VideoData> vlist = new ArrayList<VideoData>();
			vlist.add(video);

			Intent intent = new Intent();
			intent.setClass(context, VideoPlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isTV", false);
			// log_type 3 marks this direct play, where the launcher path uses 2.
			bundle.putInt("log_type", 3);
			bundle.putParcelableArrayList("videoInfos", vlist);
			intent.putExtras(bundle);

			context.startActivity(intent);
		}

	}

	static void copyVideoInfos(List<VideoData> oInfos, List<VideoInfo> ncInfos) {
		for (VideoData video : oInfos) {
			ncInfos.add(new VideoInfo(video.getId(), video.getTitle(), video.getDescription(), video.getImageUrl()));
			videos.put(video.getId(), video);
		}
	}

}

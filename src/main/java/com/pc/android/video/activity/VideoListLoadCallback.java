/*
 * Receives the result of a page request for VideoListActivity and writes straight into its fields:
 * on success it appends videos, advances the page and extends the id list, and on failure it marks
 * the end so later pulls stop loading.
 */
package com.pc.android.video.activity;

import com.pc.android.video.bean.VideoData;

import app.callback.Callback;
import app.util.StringResources;
import app.util.ToastUtil;

import java.util.List;

class VideoListLoadCallback implements Callback
{
	final VideoListActivity activity;
	
	VideoListLoadCallback(VideoListActivity videoListActivity)
	{
		this.activity = videoListActivity;
	}

	@Override
	public void onError(int taskId, Exception e)
	{
		activity.endReached = true;
		activity.layout.setLoadingVisibility(8);
		activity.layout.refresh();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data)
	{
		List<VideoData> videolist = (List<VideoData>) data;
		activity.layout.setLoadingVisibility(8);
		if(videolist != null){
			activity.adapter.appendVideos(videolist);
			activity.page++;
			activity.layout.refresh();
			// The loop leaves a trailing dash that is trimmed afterwards; e.g. existing 3-4 plus
			// ids 7 and 8 becomes 3-4-, then 3-4-7-8-, then 3-4-7-8.
			if (activity.videoIds.length() > 0) {
				activity.videoIds.append("-");
			}
			for (VideoData videoData : videolist) {
				activity.videoIds.append(String.valueOf(videoData.getId())).append("-");
            }
			if (activity.videoIds.toString().endsWith("-")) {
				activity.videoIds.deleteCharAt(activity.videoIds.length() -1);
			}
			// A page shorter than pageSize, including an empty one, is taken as the last page.
			if (videolist.size() < activity.pageSize) {
	            activity.endReached = true;
	        }
		}else{
			ToastUtil.showToast(activity, StringResources.getPullNoDataMsg(activity));
			activity.layout.refresh();
		}
	}
}

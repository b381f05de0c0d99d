/*
 * Adapts the download-task base to a full player screen. prepare pre-caches the backup URL through
 * the PingCoo client when the network allows. onPlayExit passes the exit to the base, then
 * finishes the hosting Activity. onOpenDetail either opens the link or starts a download. The
 * context given to the constructor is cast to Activity on exit, so it must be one. backupUrl,
 * context, playType and videoData are inherited from VideoDownloadTask.
 */
package video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pc.android.core.service.PingCooService;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.bean.VideoStat;

import app.cache.CacheDirs;

import app.util.NetworkType;
import app.util.NetworkUtil;
import app.util.StringResources;
import app.util.ToastUtil;

import app.video.VideoDownloadTask;

import video.player.BasePlayerView;

import java.util.List;

public class VideoPlayActivity2 extends VideoDownloadTask {

	public VideoPlayActivity2(Context context, int playType, BasePlayerView videoView, List<VideoData> videoQueue) {
		super(context, playType, videoView, videoQueue);
	}

	@Override
	protected void prepare() {
		// cache the video only on a connection faster than 2G or on wifi
		if(!TextUtils.isEmpty(backupUrl) && ((NetworkUtil.isConnected(context) && NetworkUtil.getNetworkType(context) != NetworkType.NET_2G) || NetworkUtil.isWifi(context))) {
			// The cache directory is set before each cacheVideo call, so the client writes into
			// the app's video cache folder.
			PingCooService.getClient(context).setCacheDir(CacheDirs.getVideoCacheDir(context).getAbsolutePath());
			PingCooService.getClient(context).cacheVideo(backupUrl);
		}
	}

	@Override
	public void onPlayExit(boolean fromHistory, VideoStat videoStat) {
		super.onPlayExit(fromHistory, videoStat);
		// Only playType 1 reports back to the caller: isRefresh carries fromHistory and videoId
		// carries the current video's id, returned with RESULT_OK before finish.
		if (playType == 1) {
			Intent data = new Intent();
			data.putExtra("isRefresh", fromHistory);
			data.putExtra("videoId", videoData.getId());
			((Activity) context).setResult(Activity.RESULT_OK, data);
		}
		((Activity) context).finish();
	}

	@Override
	public void onOpenDetail(String click) {
		super.onOpenDetail(click);
		// linkType 1 treats click as a URL to open with ACTION_VIEW; any other value shows the
		// download toast and hands click to startDownloadService.
		if (videoData.getLinkType() == 1) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)));
		} else {
			ToastUtil.showToast(context, StringResources.getDownAppToastMsg(context));
			startDownloadService(click);
		}
	}

}

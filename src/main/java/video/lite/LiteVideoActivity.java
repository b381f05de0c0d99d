/*
 * Variant of the download task for a lighter player. prepare also requires mounted external
 * storage before pre-caching the backup URL. onPlayExit finishes the hosting Activity without
 * setting a result. onOpenDetail always shows the download toast and starts a download for the
 * clicked link.
 */
package video.lite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pc.android.core.service.PingCooService;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.bean.VideoStat;

import app.cache.CacheDirs;

import app.util.NetworkType;
import app.util.NetworkUtil;
import app.util.StorageHelper;
import app.util.StringResources;
import app.util.ToastUtil;

import app.video.VideoDownloadTask;

import video.player.BasePlayerView;

import java.util.List;

public class LiteVideoActivity extends VideoDownloadTask {
	
	public LiteVideoActivity(Context context, int playType, BasePlayerView videoView, List<VideoData> videoQueue) {
		super(context, playType, videoView, videoQueue);
	}

	@Override
	protected void prepare() {
		// cache the video only with external storage and a connection faster than 2G or wifi
		if(!TextUtils.isEmpty(backupUrl) && StorageHelper.isExternalStorageMounted() && ((NetworkUtil.isConnected(context) && NetworkUtil.getNetworkType(context) != NetworkType.NET_2G) || NetworkUtil.isWifi(context))) {
			// Setting the cache directory before cacheVideo points the client at the app's video
			// cache folder.
			PingCooService.getClient(context).setCacheDir(CacheDirs.getVideoCacheDir(context).getAbsolutePath());
			PingCooService.getClient(context).cacheVideo(backupUrl);
		}
	}
	
	@Override
	public void onPlayExit(boolean fromHistory, VideoStat videoStat) {
		// No result Intent is set here, whatever the play type. context must be an Activity for
		// the cast that follows.
		super.onPlayExit(fromHistory, videoStat);
		((Activity)context).finish();
	}
	
	@Override
	public void onOpenDetail(String click) {
		super.onOpenDetail(click);
		// There is no linkType check, so click is always treated as a download address.
		ToastUtil.showToast(context, StringResources.getDownAppToastMsg(context));
		startDownloadService(click);
	}

}

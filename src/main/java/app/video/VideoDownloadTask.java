/*
 * Base for a task that fetches a video into the cache and plays it in a player view, receiving the
 * player's callbacks. The constructor takes the first entry as the main video and an optional
 * second as backup, fills the stat record and computes the cache target file. startDownload asks
 * the service to prepare the URL; VideoTaskStartListener then attaches DownloadProgressHandler,
 * whose completion calls the subclass's prepare. On exit the stat is saved, stored records are
 * uploaded when online, and the play listener is told the outcome.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.cache.CacheDirs;
import app.image.DownloadManager2;
import app.image.DownloadRequest;
import app.image.DownloadStartListener;
import app.playstate.PlayRecord;
import app.util.DialogHelper;
import app.util.NetworkUtil;
import app.util.StorageHelper;
import app.util.StringResources;
import app.util.TimeUtil;
import com.pc.android.core.api.Pingcoo;
import com.pc.android.core.service.PingCooService;
import com.pc.android.core.view.ConfirmDialogView;
import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.bean.VideoStat;
import video.callback.PlayCallback;
import video.database.PlayRecordStore;
import video.loader.VideoTaskFactory;
import video.player.BasePlayerView;

import java.io.File;
import java.util.List;

public abstract class VideoDownloadTask implements PlayCallback {
	protected String videoUrl;
	protected String backupUrl;
	protected BasePlayerView downloadTask;
	/**
	 * Overwritten in the constructor and passed to setLt as the stat's play type.
	 */
	protected int playType = 2;
	protected Context context;
	protected VideoData videoData;
	/**
	 * Stays -1 until progress is reported; DownloadProgressHandler writes it, and on exit it is
	 * saved into the stat through setBvr.
	 */
	protected int progress = -1;
	/**
	 * Set in seconds by reportStats, the same value that is sent to setTs.
	 */
	protected long startTime;
	protected boolean downloading;
	protected File targetFile;
	private VideoStat statInfo = new VideoStat();

	/**
	 * videoDatas must hold at least one entry, because get(0) throws on an empty list; only a list
	 * of exactly two supplies a backup URL.
	 */
	public VideoDownloadTask(Context context, int playType, BasePlayerView downloadTask, List<VideoData> videoDatas) {
		this.context = context;
		this.downloadTask = downloadTask;
		this.playType = playType;
		// Registers this object for the player's callbacks before any other setup.
		downloadTask.setCallback(this);
		videoData = videoDatas.get(0);
		setVideoUrls(videoDatas);
		String username = Pingcoo.getInstance().getUserId();
		// Must run after videoData is assigned, since reportStats reads the video id from it.
		reportStats(username, playType);
		downloadTask.setVideoUrl(videoData.getVideoUrl());
		downloadTask.setCurrentVideo(statInfo);
		String cacheDir = CacheDirs.getVideoCacheDir(context).getAbsolutePath();
		// The cache directory is set on the download manager before the target file is named under
		// the same directory.
		DownloadManager2.getInstance().setCacheDir(cacheDir);
		// Uses the download URL, not the play URL that was given to the view a few lines earlier.
		targetFile = new File(cacheDir, new DownloadFileNameProvider(this).getFileName(videoUrl));
	}

	/**
	 * The message depends on connectivity: offline shows the network error text, otherwise the
	 * no-video text. The button then reports errorCode and exits through ErrorDialogClickListener.
	 */
	void requestWithErrorCode(final int errorCode) {
		String msg = !NetworkUtil.isConnected(context) ? StringResources.getDialogNetworkErrorMsg(context) : StringResources
				.getDialogNoVideoMsg(context);
		DialogHelper.showDialog(context, msg, new ConfirmDialogView(context).setSingleButton(true),
				new ErrorDialogClickListener(this, errorCode));
	}

	private void reportStats(String username, int playType) {
		statInfo.setVi(videoData.getId());
		statInfo.setU(TextUtils.isEmpty(username) ? "0" : username);
		statInfo.setN(NetworkUtil.getNetworkType(context).getCode());
		statInfo.setTs(startTime = TimeUtil.currentTimeSeconds());
		statInfo.setLt(playType);
	}

	private void setVideoUrls(List<VideoData> vdatas) {
		videoUrl = vdatas.get(0).getDownloadUrl();

		// A list of one, or of three or more, leaves backupUrl null.
		if (vdatas.size() == 2) {
			backupUrl = vdatas.get(1).getDownloadUrl();
		}
	}

	protected abstract void prepare();

	@Override
	public void onOpenDetail(String link) {
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
		// Removes any start listener registered for videoUrl in the download manager.
		DownloadManager2.getInstance().setStartListener(videoUrl, (DownloadStartListener) null);
	}

	/**
	 * Time in seconds written by DownloadProgressHandler when a download ends incomplete; it stays
	 * 0 otherwise and is saved through setBvts.
	 */
	int lastUpdate = 0;

	@Override
	public void onPlayExit(boolean played, VideoStat stat) {
		// Runs first, even on failure exits where stat is null.
		setDownloading(true);
		if (stat != null) {
			stat.setBvr(progress);
			stat.setBvts((long) lastUpdate);
			PlayRecordStore.getInstance(context).saveRecord(stat);
		}

		// Upload stored play records while a connection is available
		if (NetworkUtil.isConnected(context)) {
			// getType returns -1 when no parameters are recorded, and that value is passed to
			// listRecords as it is.
			int type = PlayRecord.getType();
			List<VideoStat> stats = PlayRecordStore.getInstance(context).listRecords(type);
			if (stats != null && stats.size() > 0) {
				VideoTaskFactory.createSaveTask(context.getApplicationContext(), stats).execute();
			}
		}

		if (PingcooVideo.getInstance().getVideoPlayListener() != null) {
			// played selects the success callback over the uncompleted one; exits through the
			// error dialog arrive here with false.
			if (played) {
				PingcooVideo.getInstance().getVideoPlayListener().onSuccessed();
			} else {
				PingcooVideo.getInstance().getVideoPlayListener().onUncompleted();
			}
		}
	}

	@Override
	public boolean onPlayError(int errorCode, int percent) {
		// The player's own code and percent are ignored, and the dialog always reports 20302004.
		// The cached file is then removed, so a later attempt fetches it again.
		requestWithErrorCode(20302004);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		return true;
	}

	public void startDownload() {
		PingCooService.getClient(context).prepareDownload(videoUrl, new VideoTaskStartListener(this));
	}

	protected void startDownloadService(String target) {
		// Does nothing when external storage is not mounted.
		if (StorageHelper.isExternalStorageMounted()) {
			DownloadRequest downloadRequest = new DownloadRequest();
			downloadRequest.setVideoId(videoData.getId());
			downloadRequest.setUrl(target);
			// The file goes to the download directory, not the video cache directory used for
			// targetFile, and is named by the same hash of the URL.
			String cachePath = new StringBuilder(String.valueOf(CacheDirs.getDownloadDir(context).getAbsolutePath())).append(File.separator).toString();
			downloadRequest.setFile(new File(cachePath + StorageHelper.getHashedName(target)));
			Intent intent = new Intent(context, PingCooService.class);
			intent.putExtra("info", downloadRequest);
			intent.setAction("pingcoo.app.service.action");
			context.startService(intent);
		}
	}
}

/*
 * Abstract player frame that stacks a black video container under a full-size control view. The
 * container holds a VideoView, a logo and a loading view; the control shows a web page or mobile
 * control. Media events reach package listener classes that read and set the shared fields
 * prepared, duration, fromHistory, currentVideo and callback. Playback starts only through
 * startIfReady, which needs the video prepared, not paused and the control hidden. Exit goes
 * through recordAndStop, which fills the VideoStat and hands it to the PlayCallback. currentVideo
 * must be set before the video prepares and callback before exit, since those paths use them
 * without null checks.
 */
package video.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pc.android.core.view.ConfirmDialogView;
import com.pc.android.video.api.PlayerSetting;
import com.pc.android.video.bean.VideoStat;
import com.pc.android.video.view.moible.PlayerMargins;
import com.pc.android.video.view.moible.VideoPlayerView;

import app.util.BitmapHelper;
import app.util.DialogHelper;
import app.util.DisplayUtil;
import app.util.StringResources;
import app.util.TimeUtil;

import video.callback.PlayCallback;

import java.io.IOException;

public abstract class BasePlayerView extends FrameLayout {
	private LoadingView progressView;

	protected VideoView videoView;

	protected WebVideoView controlView;

	protected TextView messageView;

	private PlayerSetting settings;

	protected String videoUrl;

	protected FrameLayout videoContainer;

	protected VideoStat currentVideo;

	protected PlayCallback callback;

	protected Context context;

	private boolean paused = false;

	/**
	 * Set by PreparedListener once the media is ready and not cleared in this class.
	 */
	boolean prepared;
	
	/**
	 * Chooses the close-dialog message and how recordAndStop computes the played seconds; not
	 * assigned in this class.
	 */
	boolean fromHistory;

	/**
	 * Duration in milliseconds, copied from MediaPlayer when it prepares.
	 */
	int duration;
	
	/**
	 * 0 means fill the parent when leaving fullscreen; any other value is a fixed height in
	 * pixels.
	 */
	private int videoHeight = 0;
	private int contentGravity = Gravity.CENTER;

	public abstract boolean isHttpSource();

	private OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);

	private OnPreparedListener preparedListener = new PreparedListener(this);

	private OnErrorListener errorListener = new ErrorListener(this);

	private OnCompletionListener completionListener = new CompletionListener(this);

	/**
	 * Position Message Hnalder
	 */
	Handler handler = new PlaybackHandler(this);

	public BasePlayerView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Order matters: the container must exist before the video view, logo and loading view are
		// added to it, and adding the control last places it above the container.
		initVideoContainer();
		initVideoView();
		initLogo();
		initProgress();
		initControl();
	}

	private void initVideoContainer() {
		videoContainer = new FrameLayout(context);
		videoContainer.setBackgroundColor(Color.BLACK);
		// -1 is MATCH_PARENT. The 40 px bottom margin leaves a strip below the video until
		// setFullScreen replaces the margins.
		FrameLayout.LayoutParams v = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
		v.setMargins(0, 0, 0, 40);
		addView(videoContainer, v);
	}

	private void initVideoView() {
		videoView = new VideoView(context);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.setOnCompletionListener(completionListener);

		FrameLayout.LayoutParams v2 = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
		videoContainer.addView(videoView, v2);
		videoView.setOnTouchListener(new VideoTouchListener(this));
	}

	private void initLogo() {
		ImageView logoView = loadAssetImage("video/logo3.png");
		FrameLayout.LayoutParams lp = new LayoutParams(DisplayUtil.dpToPx(getContext(), 50), DisplayUtil.dpToPx(getContext(), 22));
		lp.leftMargin = DisplayUtil.dpToPx(getContext(), 20);
		lp.topMargin = DisplayUtil.dpToPx(getContext(), 10);
		videoContainer.addView(logoView, lp);
	}

	private void initProgress() {
		progressView = new LoadingView(getContext());
		FrameLayout.LayoutParams v2 = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
		videoContainer.addView(progressView, v2);
	}

	private void initControl() {
		// The subclass's useMobileControl chooses the control. It runs during this constructor, so
		// an override must not rely on subclass fields that are not yet initialized.
		controlView = useMobileControl()?new VideoPlayerView(context):new WebVideoView(context);
		// The control starts hidden, because startIfReady refuses to play while it is visible.
		controlView.setVisibility(View.GONE);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);
		addView(controlView, lp);
		controlView.setListener(new PlayerControlListener(this));
	}

	protected abstract boolean useMobileControl();

	/**
	 * Runs when the control is dismissed: turns off fullscreen, stops the page, hides the control,
	 * then retries starting playback, which can now pass the visibility check.
	 */
	void onControlHidden() {
		controlView.setFullscreen(false);
		controlView.stopLoading();
		controlView.setVisibility(View.GONE);
		startIfReady();
	}

	void startProgressUpdates() {
		// Each call starts a new thread running ProgressUpdater; startIfReady and
		// SeekCompleteListener call it on every start.
		Thread progressUpdater = new Thread(new ProgressUpdater(this));
		progressUpdater.start();
	}

	// seconds between the current position and the end of the video
	int computePlayedSeconds() {
		// Both values are milliseconds, so a duration of 90000 and a position of 30000 give 60.
		int current = getVideoDuration() - getPlayPosition();
		return current / 1000;
	}

	/**
	 * If the asset fails to load, the stack trace is printed and an ImageView with no bitmap is
	 * still returned.
	 */
	protected ImageView loadAssetImage(String logoName) {
		ImageView logoView = new ImageView(getContext());
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			logoView.setImageBitmap(BitmapHelper.loadAssetBitmap(getContext(), logoName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return logoView;
	}

	public void setContentGravity(int gravity) {
		this.contentGravity = gravity;
	}
	
	public void setSettings(PlayerSetting settings) {
		this.settings = settings;
	}

	public void setCurrentVideo(VideoStat video) {
		this.currentVideo = video;
	}

	public void setCallback(PlayCallback callback) {
		this.callback = callback;
	}

	/**
	 * Showing the control also blocks startIfReady; the action is kept so the page can report it
	 * when videoUrl finishes loading.
	 */
	public void showControl(PlayEndAction action) {
		controlView.setVisibility(View.VISIBLE);
		controlView.loadUrl(videoUrl, action);
	}
	
	/**
	 * Fullscreen fills the parent with no margins. Otherwise the width fills, the height is
	 * videoHeight (or fill when 0), and the margins come from settings, which must already be set.
	 * contentGravity applies in both cases.
	 */
	public void setFullScreen(boolean fullscreen){
		FrameLayout.LayoutParams vp = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
		if(fullscreen) {
			vp.width = -1;
			vp.height = -1;
			vp.setMargins(0, 0, 0, 0);
		}else{
			vp.width = -1;
			vp.height = videoHeight==0?-1:videoHeight;
			PlayerMargins margins = settings.getPlayerMargins();
			vp.setMargins(margins.left, margins.top, margins.right, margins.bottom);
		}
		vp.gravity = contentGravity;
		videoContainer.setLayoutParams(vp);
	}

	protected abstract boolean shouldAutoStart();

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	protected void showMessage(String message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	public void setProgress(int val) {
		progressView.setProgress(val);
	}

	public void setVideoPath(String playFile) {
		videoView.setVideoPath(playFile);
	}

	/**
	 * Hook that PreparedListener runs after prepared and duration are set and before startIfReady;
	 * empty by default.
	 */
	protected void onSetup() {
	}

	public void setVideoUrl(String url) {
		this.videoUrl = url;
	}

	protected int getPlayPosition() {
		return videoView.getCurrentPosition();
	}

	/**
	 * Pauses playback and sets paused, so startIfReady stays idle while a close-confirmation
	 * dialog is up. fromHistory picks the message; CloseClickListener and RetryClickListener
	 * receive the two buttons.
	 */
	public void loadVideoUrl() {
		pausePlayback();
		paused = true;
		String title = fromHistory?StringResources.getDialogVideoCompleteCloseMsg(context):StringResources.getDialogVideoCloseMsg(context);
		DialogHelper.showDialogWithButtons(context, title,
				new ConfirmDialogView(context),
				new CloseClickListener(this), new RetryClickListener(this));
	}

	/**
	 * Clears paused and starts again if the video is prepared and the control is hidden.
	 */
	protected void resume() {
		paused = false;
		startIfReady();
	}

	/**
	 * Clears paused, then records the stat and stops playback through recordAndStop.
	 */
	protected void retryPlayback() {
		paused = false;
		recordAndStop();
	}

	protected void recordAndStop() {
		// prd is whole seconds: the full duration for history plays, otherwise the current
		// position. For example, a position of 45500 ms gives 45.
		currentVideo.setPrd(fromHistory?getVideoDuration()/1000:getPlayPosition() / 1000);
		if(!fromHistory){
			// qpts takes the current time in seconds, and only for non-history plays.
			currentVideo.setQpts(TimeUtil.currentTimeSeconds());
		}
		// The callback receives the stat before stopPlayback runs.
		callback.onPlayExit(fromHistory, currentVideo);
		videoView.stopPlayback();
	}

	public void startIfReady() {
		// All three conditions must hold: prepared set by PreparedListener, paused cleared by
		// resume or retryPlayback, and the control hidden.
		if (prepared && !paused && controlView.getVisibility() == View.GONE) {
			videoView.start();
			startProgressUpdates();
		}
	}

	public void pauseIfPlaying() {
		// Pauses only while playing, unlike pausePlayback, which pauses unconditionally whenever
		// videoView exists.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	public void pausePlayback() {
		if (videoView != null) {
			videoView.pause();
		}
	}

	public int getVideoDuration() {
		return videoView.getDuration();
	}

	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressView.setVisibility(View.GONE);
	}
}

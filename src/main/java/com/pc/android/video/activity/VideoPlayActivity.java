/*
 * Plays the videos handed over in the launch bundle. The isTV extra picks both the view and the
 * presenter: TvPlayerView with LiteVideoActivity, or VideoInfoBar with VideoPlayActivity2. The
 * view is placed and sized from the shared PlayerSetting before the presenter is built with it and
 * told to start downloading. Orientation turns full screen on and off, and pause, resume and the
 * back key are passed on to the player view.
 */
package com.pc.android.video.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import com.pc.android.video.api.PingcooVideo;
import com.pc.android.video.api.PlayerSetting;
import com.pc.android.video.api.Position;
import com.pc.android.video.bean.VideoData;
import com.pc.android.video.view.moible.VideoInfoBar;

import app.playstate.PlayRecord;
import app.video.VideoDownloadTask;
import video.activity.VideoPlayActivity2;
import video.lite.LiteVideoActivity;
import video.player.BasePlayerView;
import video.player.PlayEndAction;
import com.pc.android.video.view.tv.TvPlayerView;

import java.util.ArrayList;

public class VideoPlayActivity extends Activity {
	
	private VideoDownloadTask presenter;
 	private BasePlayerView playerView;
    /**
     * Read from the shared PingcooVideo instance when the activity is constructed; the view's
     * gravity, height scale and settings all come from it.
     */
    private PlayerSetting playerSetting = PingcooVideo.getInstance().getPlayerSetting();
 	
 	/**
 	 * playerView must already be set because the presenter is built with it, so onCreate calls
 	 * this only after the view is configured.
 	 */
 	private VideoDownloadTask createPresenter(boolean isLite, Bundle bundle)
 	{
 		ArrayList<VideoData> datas = bundle.getParcelableArrayList("videoInfos");
 		int logType = bundle.getInt("log_type");
 		bundle.getString("uid");
 		return isLite ? new LiteVideoActivity(this, logType, playerView, datas) 
		: new VideoPlayActivity2(this, logType, playerView, datas);
 	}

 	/**
 	 * TOP and BOTTOM pin the player vertically and center it horizontally; any other position
 	 * centers it both ways.
 	 */
 	private int getPlayerGravity()
    {
	int gravity = Gravity.CENTER;
	if (playerSetting.getPosition() == Position.TOP) {
		gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
	}else if (playerSetting.getPosition() == Position.BOTTOM) {
		gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
	}
	return gravity;
    }
    
    public boolean isPortrait()
    {
  	return(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
  	super.onConfigurationChanged(newConfig);
  	if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){
  		playerView.setFullScreen(false);
	} else if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
		playerView.setFullScreen(true);
	}
    }
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
        Bundle bundle = getIntent().getExtras();
	    final boolean isLite = bundle.getBoolean("isTV",false);
	    if (isLite)
	    {
	    	TvPlayerView tvPlayerView = new TvPlayerView(this);
	    	playerView = tvPlayerView;
	    	setContentView(tvPlayerView);
	    }else{
	    	VideoInfoBar videoBar = new VideoInfoBar(this);
	    	playerView = videoBar;
	    	setContentView(videoBar);
	    }
	    playerView.setContentGravity(getPlayerGravity());
	    // Height is the screen height in pixels times the configured scale, e.g. 1920 * 0.5 = 960.
	    playerView.setVideoHeight((int)(dm.heightPixels*playerSetting.getScale()));
	    playerView.setSettings(playerSetting);
	    // Starts full screen unless in portrait, the same rule onConfigurationChanged applies
	    // later.
	    playerView.setFullScreen(!isPortrait());
	    presenter = createPresenter(isLite,bundle);
	    presenter.startDownload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled, so the default back action does not run; with
		// PlayRecord.enabled off, back does nothing at all.
		boolean ret = true;
		switch (keyCode) {
		default:
		    ret = super.onKeyDown(keyCode, event);
		    break;
		case KeyEvent.KEYCODE_BACK:
			if (PlayRecord.enabled) {
				playerView.pauseIfPlaying();
				// An HTTP source shows the control with the close-button end action; otherwise
				// loadVideoUrl is called instead.
				if (playerView.isHttpSource()) {
					playerView.showControl(PlayEndAction.CLICK_CLOSE_BUTTON);
                } else {
                    playerView.loadVideoUrl();
                }
			}
			break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses whenever the activity leaves the foreground; onResume starts it again
		// through startIfReady.
		playerView.pausePlayback();
	}

   @Override
   protected void onResume() {
      playerView.startIfReady();
      super.onResume();
   }
	
}

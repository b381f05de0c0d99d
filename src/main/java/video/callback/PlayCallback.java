/*
 * Callbacks a player view uses to report exit, playback errors and requests to open a recommended
 * app.
 */
package video.callback;

import com.pc.android.video.bean.VideoStat;

public interface PlayCallback {
	public void onPlayExit(boolean fromHistory, VideoStat videoStat);
	
	/**
	 * The returned boolean becomes the MediaPlayer error listener's result.
	 */
	public boolean onPlayError(int what, int extra);
	
	/**
	 * 打开应用推荐
	 */
	public void onOpenDetail(String click);
}

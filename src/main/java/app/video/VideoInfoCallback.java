/*
 * Adapts the load result for a video info request. Errors pass their code straight to the
 * listener. Success converts each VideoData to a VideoInfo through VideoManager, which also caches
 * each one for later playVideo calls.
 */
package app.video;

import app.callback.Callback;
import com.pc.android.video.api.RequestVideoInfoListener;
import com.pc.android.video.api.VideoInfo;
import com.pc.android.video.bean.VideoData;

import java.util.ArrayList;
import java.util.List;

class VideoInfoCallback implements Callback {
	
	private final RequestVideoInfoListener listener;
	
	VideoInfoCallback(RequestVideoInfoListener callback) {
		listener = callback;
	}
	
	@Override
	public void onError(final int errorCode, Exception e) {
		listener.onFailed(errorCode);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object data) {
		ArrayList<VideoInfo> vinfo = new ArrayList<VideoInfo>();
		VideoManager.copyVideoInfos((List<VideoData>) data, vinfo);
		listener.onRequestSucceed(vinfo);
	}
}

/*
 * Receives the result of the launcher's load task while the loading dialog is up. Success opens
 * VideoPlayActivity with the loaded list, but only on a TV platform or when the current network's
 * entry in PlayRecord is flagged. Otherwise the play listener gets code 20302002. Errors close the
 * dialog and show the retry dialog.
 */
package app.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import app.callback.Callback;
import app.playstate.PlayRecord;
import com.pc.android.video.activity.VideoPlayActivity;
import com.pc.android.video.api.PingcooVideo;

import java.util.ArrayList;

class PlayLaunchCallback implements Callback {
	
	final VideoPlayLauncher parent;
	
	PlayLaunchCallback(VideoPlayLauncher parent) {
		this.parent = parent;
	}
	
	@Override
	public void onError(int errorCode, Exception e) {
		// Results that arrive after the dialog was closed are ignored.
		if (parent.dialog.isShowing()) {
			parent.dialog.dismiss();
			parent.retryWithErrorCode(errorCode);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(Object data) {
		if (parent.dialog.isShowing()) {
			parent.dialog.dismiss();

			if (parent.isTV || PlayRecord.isFlaggedFor(parent.context)) {
				Bundle bd = new Bundle();
				bd.putBoolean("isTV", parent.isTV);
				bd.putInt("log_type", 2);
				bd.putParcelableArrayList("videoInfos", (ArrayList<? extends Parcelable>) data);
				Intent intent = new Intent(parent.context, VideoPlayActivity.class);
				intent.putExtras(bd);
				parent.context.startActivity(intent);
			} else {
				if (PingcooVideo.getInstance().getVideoPlayListener() != null) {
					PingcooVideo.getInstance().getVideoPlayListener().onFailed(20302002);
				}
			}
		}
	}
}

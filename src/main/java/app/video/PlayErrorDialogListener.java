/*
 * Handles the button on the launcher's error dialog by closing it and passing the stored error
 * code to the registered play listener when one is set. Unlike the download task's handler, it
 * ends nothing else.
 */
package app.video;

import android.content.DialogInterface;

import com.pc.android.video.api.PingcooVideo;

class PlayErrorDialogListener implements DialogInterface.OnClickListener {
	final VideoPlayLauncher parent;
	
	private final int errorCode;
	
	PlayErrorDialogListener(VideoPlayLauncher parent, int errorCode) {
		this.parent = parent;
		this.errorCode = errorCode;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (PingcooVideo.getInstance().getVideoPlayListener() != null) {
			PingcooVideo.getInstance().getVideoPlayListener().onFailed(errorCode);
		}
	}
}

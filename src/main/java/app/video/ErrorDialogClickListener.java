/*
 * Handles the button on the download error dialog. It closes the dialog and passes the stored
 * error code to the registered play listener if there is one. It then finishes the task as an exit
 * without play.
 */
package app.video;

import android.content.DialogInterface;

import com.pc.android.video.api.PingcooVideo;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	final VideoDownloadTask task;

	private final int errorCode;

	ErrorDialogClickListener(VideoDownloadTask task, int errorCode) {
		this.task = task;
		this.errorCode = errorCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (PingcooVideo.getInstance().getVideoPlayListener() != null) {
			PingcooVideo.getInstance().getVideoPlayListener().onFailed(errorCode);
		}
		task.onPlayExit(false, null);
	}
}

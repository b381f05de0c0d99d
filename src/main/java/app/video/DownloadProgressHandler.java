/*
 * Relays download events for one video to its player view and task. Start shows the progress
 * indicator, and progress stores and displays the percent. Errors show a dialog and send a report.
 * Completion hides the indicator, records the end state, hands over the file path and calls the
 * task's prepare.
 */
package app.video;

import app.image.DownloadProgressListener;
import app.report.ErrorReporter;
import app.util.TimeUtil;

import java.io.File;

class DownloadProgressHandler implements DownloadProgressListener {

	final VideoTaskStartListener parent;

	DownloadProgressHandler(VideoTaskStartListener parent) {
		this.parent = parent;
	}

	@Override
	public void onStart() {
		parent.videoTask.downloadTask.showProgress();
	}

	@Override
	public void onProgress(int percent) {
		parent.videoTask.progress = percent;
		parent.videoTask.downloadTask.setProgress(parent.videoTask.progress);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(Exception e) {
		parent.videoTask.requestWithErrorCode(20302003);
		// Falls back to the code as text when no exception message is available.
		ErrorReporter.sendErrorReport(parent.videoTask.context, "down_video", "", e != null ? e.getMessage() : "20302003", parent.videoTask.videoUrl);
	}

	@Override
	public void onComplete(String url, File file, boolean complete) {
		parent.videoTask.downloadTask.hideProgress();
		
		if (complete) {
			parent.videoTask.progress = 100;
		} else {
			parent.videoTask.lastUpdate = TimeUtil.currentTimeSeconds();
		}

		if (file != null && file.exists()) {
			parent.videoTask.downloadTask.setVideoPath(file.getAbsolutePath());
		}

		parent.videoTask.prepare();
	}

}

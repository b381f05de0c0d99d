/*
 * Once the service reports the download ready, attaches a DownloadProgressHandler for the task's
 * URL so that progress and completion reach the task.
 */
package app.video;

import app.image.DownloadManager2;
import app.image.DownloadStartListener;

class VideoTaskStartListener implements DownloadStartListener {

	final VideoDownloadTask videoTask;

	VideoTaskStartListener(VideoDownloadTask videoTask) {
		this.videoTask = videoTask;
	}
	
	@Override
	public void onReady() {
		DownloadManager2.getInstance().setProgressListener(videoTask.videoUrl, new DownloadProgressHandler(this));
	}
}

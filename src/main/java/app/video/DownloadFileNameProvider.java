/*
 * Maps a download URL to a cache file name with StorageHelper.getHashedName, which gives the name
 * VideoDownloadTask uses for targetFile.
 */
package app.video;

import app.image.FileNameProvider;
import app.util.StorageHelper;

class DownloadFileNameProvider implements FileNameProvider {
	final VideoDownloadTask task;

	DownloadFileNameProvider(VideoDownloadTask task) {
		this.task = task;
	}

	@Override
	public String getFileName(String url) {
		return StorageHelper.getHashedName(url);
	}
}

package app.download;

import app.image.DownloadRequest;

/**
 * Events of an app download, on the download thread.
 */
public interface DownloadListener {
	void onSuccess(DownloadRequest request);

	void onProgress(DownloadRequest request, int progress);

	void onFailure(DownloadRequest request);
}

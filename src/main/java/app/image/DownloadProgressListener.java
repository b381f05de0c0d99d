package app.image;

import java.io.File;

/**
 * Download events of one URL, delivered on the main thread.
 */
public interface DownloadProgressListener {
	void onStart();

	void onProgress(int percent);

	void onCancel();

	void onError(Exception e);

	void onComplete(String url, File file, boolean complete);
}

/*
 * Callback that prepareDownload invokes once the listener is attached.
 */
package app.image;

public interface DownloadStartListener {
	void onReady();
}

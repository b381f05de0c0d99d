/*
 * Forwards any download the web control's page starts to the player listener as a URL request, and
 * drops it when no listener is set.
 */
package video.player;

import android.webkit.DownloadListener;

class DownloadHandler implements DownloadListener {
    final WebVideoView owner;

    DownloadHandler(WebVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (owner.listener != null)
            owner.listener.onUrlRequested(url);
    }
}

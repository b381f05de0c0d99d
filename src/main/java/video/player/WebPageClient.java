/*
 * Drives the web control's page state. It unblocks images when a page finishes and shows the
 * reload overlay for blank or failed loads. It keeps every navigation inside the WebView and
 * tracks the last real URL for reload.
 */
package video.player;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final WebVideoView owner;

    WebPageClient(WebVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.getSettings().setBlockNetworkImage(false);
        // Only the page loaded through loadUrl triggers onPlayAction, matched ignoring case; pages
        // reached through links inside it do not.
        if (url.equalsIgnoreCase(owner.url) && owner.listener != null) {
            owner.listener.onPlayAction(owner.pendingAction);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // about:blank is what onReceivedError loads, so it shows the overlay and is not saved as
        // currentUrl; a reload then retries the earlier page.
        if(url.equals("about:blank")) {
        	owner.reloadView.setVisibility(View.VISIBLE);
        }else{
        	owner.reloadView.setVisibility(View.GONE);
        	owner.currentUrl = url;
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl("about:blank");
        owner.reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView.
        view.loadUrl(url);
        return true;
    }
}

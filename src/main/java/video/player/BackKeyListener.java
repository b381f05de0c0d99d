/*
 * Handles the back key inside the web control's WebView.
 */
package video.player;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final WebVideoView owner;

    BackKeyListener(WebVideoView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // On key down, back steps through the web history only when the reload overlay is
            // hidden and a previous page exists, and then consumes the key. Otherwise loading is
            // stopped and the key is left unconsumed, so the host still receives it. Key-up events
            // are never consumed.
            if (owner.reloadView.getVisibility() == View.GONE && owner.webView.canGoBack()) {
                owner.webView.goBack();
                consumed = true;
            }else{
            	owner.webView.stopLoading();
            }
        }
        return consumed;
    }
}

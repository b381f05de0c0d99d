/*
 * Retries the web control when the reload overlay is tapped, by reloading the last real page URL
 * with the pending end action.
 */
package video.player;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebVideoView owner;

    ReloadClickListener(WebVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.loadUrl(owner.currentUrl, owner.pendingAction);
    }
}

/*
 * Routes the dialog's retry button to retryPlayback, which records the play and stops it.
 */
package video.player;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final BasePlayerView owner;

    RetryClickListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.retryPlayback();
    }
}

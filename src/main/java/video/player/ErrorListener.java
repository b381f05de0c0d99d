/*
 * Passes MediaPlayer errors to the player's PlayCallback and returns its answer. With no callback
 * it returns false, which lets MediaPlayer go on to report completion.
 */
package video.player;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final BasePlayerView owner;

    ErrorListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return owner.callback != null ? owner.callback.onPlayError(what, extra) : false;
    }
}

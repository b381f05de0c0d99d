package video.player;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the seconds left on each tick of ProgressUpdater.
 */
class PlaybackHandler extends Handler {
    final BasePlayerView owner;

    PlaybackHandler(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.showMessage(String.valueOf(owner.computePlayedSeconds()));
    }
}

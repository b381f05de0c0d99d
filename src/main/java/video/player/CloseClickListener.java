package video.player;

import android.content.DialogInterface;

/**
 * Cancel in the close dialog: playback goes on.
 */
class CloseClickListener implements DialogInterface.OnClickListener {
    final BasePlayerView owner;

    CloseClickListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.resume();
    }
}

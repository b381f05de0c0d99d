/*
 * When MediaPlayer is ready, marks the player prepared, stores the duration, runs onSetup and then
 * tries to start playback.
 */
package video.player;

import android.media.MediaPlayer;

import app.util.TimeUtil;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final BasePlayerView owner;

    PreparedListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // ppts is set only on the first prepare and only while it is still 0, so a later prepare
        // keeps the original timestamp.
        if (!owner.prepared && owner.currentVideo.getPpts()==0)
            owner.currentVideo.setPpts(TimeUtil.currentTimeSeconds());
        owner.prepared = true;
        owner.duration = mp.getDuration();
        owner.onSetup();
        owner.startIfReady();
    }
}

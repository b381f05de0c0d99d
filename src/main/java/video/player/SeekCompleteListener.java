/*
 * After a seek completes, logs it, restarts the video and starts a new progress-update thread,
 * bypassing startIfReady's conditions.
 */
package video.player;

import android.media.MediaPlayer;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final BasePlayerView owner;

    SeekCompleteListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d("videosdk", "onSeekComplete");
        owner.videoView.start();
        owner.startProgressUpdates();
    }
}

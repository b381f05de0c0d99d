package video.player;

import android.media.MediaPlayer;

import app.util.TimeUtil;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final BasePlayerView owner;

    CompletionListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A full play: the landing page follows when there is one, else the play ends.
        owner.fromHistory = true;
        owner.currentVideo.setFpts(TimeUtil.currentTimeSeconds());
        if (owner.isHttpSource()) {
            owner.showControl(PlayEndAction.VIDEO_PLAY_COMPLETED);
        } else {
            owner.recordAndStop();
        }
    }
}

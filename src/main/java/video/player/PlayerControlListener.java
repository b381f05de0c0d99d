/*
 * Passes the control layer's events from PlayerEventListener on to the owning BasePlayerView.
 * Landing-page URL requests and end-of-play actions update counters and timestamps on
 * owner.currentVideo, a VideoStat. Hide, continue, close and replay calls drive the owner
 * directly. onPlayCompleted and onControlShown do nothing.
 */
package video.player;


import com.pc.android.video.bean.VideoStat;

import app.util.TimeUtil;

/**
 * Counts the landing-page events into the play stat and steers the player from the control layer.
 */
class PlayerControlListener implements PlayerEventListener {
    final BasePlayerView owner;

    PlayerControlListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onUrlRequested(String url) {
        VideoStat stat = owner.currentVideo;
        // Dsf is raised and Dsts stamped, in seconds, before the callback opens the URL, so the
        // stat already holds this request when the detail opens.
        stat.setDsf(stat.getDsf() + 1);
        stat.setDsts(TimeUtil.currentTimeSeconds());
        owner.callback.onOpenDetail(url);
    }

    @Override
    public void onPlayAction(PlayEndAction action) {
        VideoStat stat = owner.currentVideo;
        // Every action raises Hlf and stamps Hlts. Only the close and detail buttons also raise
        // their own counter (Cbhlf, Cvhlf); any other action touches only the shared pair.
        stat.setHlts(TimeUtil.currentTimeSeconds());
        stat.setHlf(stat.getHlf() + 1);
        if (action == PlayEndAction.CLICK_CLOSE_BUTTON) {
            stat.setCbhlf(stat.getCbhlf() + 1);
        } else if (action == PlayEndAction.CLICK_DETAIL_BUTTON) {
            stat.setCvhlf(stat.getCvhlf() + 1);
        }
    }

    @Override
    public void onControlShown() {
    }

    @Override
    public void onControlHidden() {
        owner.onControlHidden();
    }

    @Override
    public void onClose() {
        owner.recordAndStop();
    }

    @Override
    public void onContinue() {
        owner.onControlHidden();
    }

    @Override
    public void onReplay() {
        // Raises Rf, rewinds to the first millisecond, then takes the same path as onContinue, so
        // the control layer hides and play goes on from the start.
        owner.currentVideo.setRf(owner.currentVideo.getRf() + 1);
        owner.videoView.seekTo(0);
        owner.onControlHidden();
    }
}

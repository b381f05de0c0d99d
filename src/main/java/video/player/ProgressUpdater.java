package video.player;

/**
 * Ticks the handler once a second while the video plays.
 */
class ProgressUpdater implements Runnable {
    final BasePlayerView owner;

    ProgressUpdater(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            while (owner.videoView.isPlaying()) {
                owner.handler.sendEmptyMessage(0);
                Thread.sleep(1000);
            }
        } catch (InterruptedException ignore) {
        }
    }
}

package video.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the video do nothing by default; VideoInfoBar puts its own listener in place.
 */
class VideoTouchListener implements View.OnTouchListener {
    final BasePlayerView owner;

    VideoTouchListener(BasePlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

/*
 * Turns a tap on the info bar's video into the same detail action as the detail button.
 */
package com.pc.android.video.view.moible;

import android.view.MotionEvent;
import android.view.View;

import video.player.PlayEndAction;

class DetailTouchListener implements View.OnTouchListener
{
    final VideoInfoBar owner;

    DetailTouchListener(VideoInfoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Acts only on ACTION_UP, so one tap fires once, and only after onSetup has shown the
        // detail button.
        if (event.getAction() == MotionEvent.ACTION_UP && owner.detailShown)
        {
            owner.pauseIfPlaying();
            owner.showControl(PlayEndAction.CLICK_DETAIL_BUTTON);
        }
        // Consume all touch events
        return true;
    }
}

/*
 * Handles a tap on the detail button by pausing any playback and showing the control with the
 * detail-button action, as DetailTouchListener does.
 */
package com.pc.android.video.view.moible;

import android.view.View;

import video.player.PlayEndAction;

class DetailButtonClickListener implements View.OnClickListener
{
    final VideoInfoBar owner;

    DetailButtonClickListener(VideoInfoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.pauseIfPlaying();
        owner.showControl(PlayEndAction.CLICK_DETAIL_BUTTON);
    }
}

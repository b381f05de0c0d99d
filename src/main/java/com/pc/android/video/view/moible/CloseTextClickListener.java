/*
 * Handles a tap on the info bar's close text. It pauses playback, then shows the control with the
 * close-button action when isHttpSource is true, and otherwise loads the video URL.
 */
package com.pc.android.video.view.moible;

import android.view.View;

import video.player.PlayEndAction;

class CloseTextClickListener implements View.OnClickListener
{
    final VideoInfoBar owner;

    CloseTextClickListener(VideoInfoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.pauseIfPlaying();
        if(owner.isHttpSource())
        {
            owner.showControl(PlayEndAction.CLICK_CLOSE_BUTTON);
        }
        else
        {
            owner.loadVideoUrl();
        }
    }
}

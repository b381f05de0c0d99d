/*
 * Forwards a tap on the controls' close button to the owning player view's listener as onClose.
 */
package com.pc.android.video.view.moible;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final VideoPlayerView owner;

    CloseClickListener(VideoPlayerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.listener.onClose();
    }
}

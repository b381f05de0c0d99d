/*
 * Handles the replay button by clearing the owner's web view first, then notifying the owner's
 * listener through onReplay.
 */
package com.pc.android.video.view.moible;

import android.view.View;

class ReplayClickListener implements View.OnClickListener
{
    final VideoPlayerView owner;

    ReplayClickListener(VideoPlayerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.clearWebView();
        owner.listener.onReplay();
    }
}

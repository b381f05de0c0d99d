/*
 * Handles the continue button by clearing the owner's web view first, then notifying the owner's
 * listener through onContinue.
 */
package com.pc.android.video.view.moible;

import android.view.View;

class ContinueClickListener implements View.OnClickListener
{
    final VideoPlayerView owner;

    ContinueClickListener(VideoPlayerView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        owner.clearWebView();
        owner.listener.onContinue();
    }
}

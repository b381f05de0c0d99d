/*
 * Extends the web video view with a controls bar across the top and places the web view below it.
 * The bar's close, replay and continue buttons forward to the view's listener through small click
 * listeners. loadUrl picks which of replay or continue is shown from the end action before it
 * loads.
 */
package com.pc.android.video.view.moible;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import video.player.PlayEndAction;
import video.player.WebVideoView;

public class VideoPlayerView extends WebVideoView
{
    private PlaybackControlsLayout controls;

    public VideoPlayerView(Context context)
    {
        super(context);
        initWebView();
        initReloadView();
    }

    private void initWebView()
    {
        controls = new PlaybackControlsLayout(context);
        // Id 1 is what initReloadView's BELOW rule refers to, so the two must change together.
        controls.setId(1);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(controls, closeParams);

        controls.setReplayClickListener(new ReplayClickListener(this));
        controls.setCloseClickListener(new CloseClickListener(this));
        controls.setContinueClickListener(new ContinueClickListener(this));
    }

    public void setReplayVisibility(int visibility)
    {
        controls.setReplayVisibility(visibility);
    }

    @Override
    public void loadUrl(String url, PlayEndAction action)
    {
        // A completed video shows replay; any other action, such as CLICK_DETAIL_BUTTON, shows
        // continue, since both buttons share one left slot.
        if(action == PlayEndAction.VIDEO_PLAY_COMPLETED)
        {
            setReplayVisibility(View.VISIBLE);
            setContinueVisibility(View.GONE);
        }
        else
        {
            setContinueVisibility(View.VISIBLE);
            setReplayVisibility(View.GONE);
        }

        super.loadUrl(url, action);
    }

    public void setContinueVisibility(int visibility)
    {
        controls.setContinueVisibility(visibility);
    }

    /**
     * Places the web view below the controls bar (id 1).
     */
    public void initReloadView()
    {
        RelativeLayout.LayoutParams reloadParams = getWebLayoutParams();
        reloadParams.addRule(RelativeLayout.BELOW, 1);
        webView.setLayoutParams(reloadParams);
    }
}

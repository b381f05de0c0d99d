/*
 * Builds a black bar with a close button at the right, and replay and continue buttons that share
 * the left slot and both start hidden. Margins come from a 10 dp value converted to pixels once in
 * the constructor. Callers attach click handlers and switch the left-hand buttons through the
 * public setters.
 */
package com.pc.android.video.view.moible;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.DisplayUtil;

import com.pc.android.core.view.LocalImageView;

public class PlaybackControlsLayout extends RelativeLayout
{
    private Context context;
    private int margin = 10;
    private LocalImageView closeButton;
    private LocalImageView replayButton;
    private LocalImageView continueButton;

    public PlaybackControlsLayout(Context context)
    {
        super(context);
        this.context = context;
        setBackgroundColor(Color.BLACK);
        // The field starts at 10 and is replaced here by its pixel value, so the init calls must
        // come after this line, and the conversion must run only once.
        margin = DisplayUtil.dpToPx(context, margin);
        initReplayButton();
        initContinueButton();
        initCloseButton();
    }

    private void initContinueButton()
    {
        continueButton = new LocalImageView(context);
        // Called only after continueButton is assigned, because the setter dereferences it.
        setContinueVisibility(View.GONE);
        continueButton.loadImage("video/video_continue_play.png");
        LayoutParams closeParams = continueButton.defaultLayoutParams();
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Same left alignment and margins as the replay button, so the two overlap;
        // VideoPlayerView.loadUrl shows one and hides the other.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.leftMargin = margin;
        closeParams.topMargin = margin;
        closeParams.bottomMargin = margin;
        addView(continueButton, closeParams);
    }

    private void initReplayButton()
    {
        replayButton = new LocalImageView(context);
        setReplayVisibility(View.GONE);
        replayButton.loadImage("video/btn_replay.png");
        LayoutParams replayParams = replayButton.defaultLayoutParams();
        replayParams.addRule(CENTER_VERTICAL);
        replayParams.addRule(ALIGN_PARENT_LEFT);
        replayParams.leftMargin = margin;
        replayParams.topMargin = margin;
        replayParams.bottomMargin = margin;
        addView(replayButton, replayParams);
    }

    private void initCloseButton()
    {
        // The close button is never hidden by this class and always sits at the right edge.
        closeButton = new LocalImageView(context);
        closeButton.loadImage("video/btn_close.png");
        LayoutParams closeParams = closeButton.defaultLayoutParams();
        closeParams.addRule(CENTER_VERTICAL);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = margin;
        closeParams.topMargin = margin;
        closeParams.bottomMargin = margin;
        addView(closeButton, closeParams);
    }

    public void setReplayVisibility(int visibility)
    {
        replayButton.setVisibility(visibility);
    }

    public void setReplayClickListener(View.OnClickListener listener)
    {
        replayButton.setOnClickListener(listener);
    }

    public void setContinueVisibility(int visibility)
    {
        continueButton.setVisibility(visibility);
    }

    public void setCloseClickListener(View.OnClickListener listener)
    {
        closeButton.setOnClickListener(listener);
    }

    public void setContinueClickListener(View.OnClickListener listener)
    {
        continueButton.setOnClickListener(listener);
    }
}

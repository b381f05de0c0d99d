/*
 * Builds the mobile info overlay for a video player. A top-right bar, hidden until onSetup, holds
 * a formatted message and a sound toggle, plus a close text when PlayRecord.enabled is set; a
 * detail button sits at the bottom right. The constructor reads the stream volume into volumeState
 * before building views, because the sound icon picks its bitmap from that state. Small listener
 * classes handle taps by pausing and calling showControl or loadVideoUrl, and the volume toggle
 * works through the shared audioManager and savedVolume fields.
 */
package com.pc.android.video.view.moible;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playstate.PlayRecord;
import app.util.BitmapHelper;
import app.util.DisplayUtil;
import app.util.StringResources;

import java.io.IOException;

import video.player.BasePlayerView;

/**
 * VideoInfoBar view layout.
 */
public class VideoInfoBar extends BasePlayerView
{
    /**
     * Volume stored on mute and restored on unmute; 0 means nothing is stored.
     */
    int savedVolume;
	private ImageView soundIcon;
	private TextView detailButton;
	AudioManager audioManager;
	private TextView closeText;
	private Bitmap[] soundIcons = new Bitmap[2];
	private LinearLayout detailBar;
    VolumeState volumeState;
    /**
     * Set only by onSetup when the detail button is shown; DetailTouchListener ignores taps while
     * it is false.
     */
    boolean detailShown = false;
	private View.OnClickListener emptyClickListener = new EmptyClickListener(this);
	private String infoFormat;

    /**
     * Constructor for info bar.
     * @param context A Context object used to access application assets.
     */
	public VideoInfoBar(Context context)
	{
		super(context);
        infoFormat = StringResources.getVideoDownTimeMsg(context);
        // Must be set before initProgress, which reads the stream volume through it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Must be set before initViews, since initLogo calls startProgressUpdates, which picks the
        // sound icon from this state.
        volumeState = initProgress();
        initViews();
        videoView.setOnTouchListener(new DetailTouchListener(this));
	}

    /**
     * Initializes all views in info bar.
     */
    private void initViews()
    {
        // Runs first because the following steps add children to detailBar, in left-to-right
        // order: message, divider, sound icon, then the divider and close text.
        initVideoContainer();
        computePlayedSeconds();
        addDivider();
        initLogo();
        // When PlayRecord.enabled is not set, no close text is created and closeText stays null.
        if(PlayRecord.enabled)
        {
            addDivider();
            initVideoView();
        }

        initDetailButton();
    }

    /**
     * Initializes the bar that holds the message, sound button and close button.
     */
	private void initVideoContainer()
    {
		detailBar = new LinearLayout(context);
		detailBar.setVisibility(GONE);
		detailBar.setGravity(Gravity.CENTER);
		detailBar.setOrientation(LinearLayout.HORIZONTAL);
		detailBar.setBackgroundColor(Color.parseColor("#80000000"));
		int padding = DisplayUtil.dpToPx(context, 5);
		detailBar.setPadding(0, padding, padding, padding);
		
		// Pins the bar to the top right corner of the video container.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		videoContainer.addView(detailBar, layout);
    }

    /**
     * Initializes the close button.
     */
	private void initVideoView()
    {
		closeText = new TextView(context);
		closeText.setText(StringResources.getVideoCloseMsg(context));
		closeText.setTextColor(Color.WHITE);
		closeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams chronometerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		detailBar.addView(closeText, chronometerParams);
        closeText.setOnClickListener(new CloseTextClickListener(this));
    }

    /**
     * Initializes the sound button.
     */
	private void initLogo()
    {
		soundIcon = new ImageView(getContext());
		soundIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// Runs after soundIcon is created, since startProgressUpdates sets its bitmap.
		startProgressUpdates();
		LinearLayout.LayoutParams soundLocalParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 18), DisplayUtil.dpToPx(getContext(), 18));
		detailBar.addView(soundIcon, soundLocalParams);
        soundIcon.setOnClickListener(new VolumeClickListener(this));
    }

    /**
     * Gets the volume state from the current stream volume.
     * @return OFF if the volume is zero, else ON.
     */
    private VolumeState initProgress()
    {
        // For example, a stream volume of 0 gives OFF, and 5 gives ON.
        return initControl() == 0 ? VolumeState.OFF : VolumeState.ON;
    }

    /**
     * Loads the current stream's volume from sound settings.
     * @return The current index of the stream's volume.
     */
    final int initControl()
    {
        // The same stream type that VolumeClickListener sets, so reads and writes act on one
        // stream.
        int streamType = 0x00000003;
        return audioManager.getStreamVolume(streamType);
    }

    /**
     * Loads the sound on and sound off icons from the assets.
     */
	private void onControlHidden()
            throws IOException
    {
        // Reloaded on every startProgressUpdates call; index 0 holds the on icon and index 1 the
        // off icon.
        soundIcons[0] = BitmapHelper.loadAssetBitmap(context, "video/sound_on.png");
        soundIcons[1] = BitmapHelper.loadAssetBitmap(context, "video/sound_off.png");
    }

    /**
     * Shows the sound icon matching the current volume state.
     */
    final void startProgressUpdates()
    {
        try
        {
            onControlHidden();
            if(volumeState == VolumeState.ON)
            {
                soundIcon.setImageBitmap(soundIcons[0]);
            }
            else
            {
                soundIcon.setImageBitmap(soundIcons[1]);
            }
        }
        catch (IOException e)
        {
            // If loading fails, the icon keeps whatever bitmap it had before.
            e.printStackTrace();
        }
    }

    /**
     * Initializes the message view.
     */
    private void computePlayedSeconds()
    {
        messageView = new TextView(getContext());
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(DisplayUtil.dpToPx(context, 12), 0, 0, 0);

        LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailBar.addView(messageView, downParams);
    }

    /**
     * Adds the divider to the info bar.
     * @return The view with divider.
     */
    private View addDivider()
    {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#80ffffff"));

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 18));
        dividerParams.leftMargin = DisplayUtil.dpToPx(context, 15);
        dividerParams.rightMargin = DisplayUtil.dpToPx(context, 15);
        detailBar.addView(dividerView, dividerParams);
        return dividerView;
    }

    /**
     * Initializes the detail button.
     */
    private void initDetailButton()
    {
        detailButton = new TextView(context);
        // Stays GONE unless onSetup finds a video URL and PlayRecord.reported is set.
        detailButton.setVisibility(View.GONE);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        detailButton.setTextColor(Color.WHITE);
        detailButton.setText(StringResources.getVideoDetailsMsg(context));
        detailButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        detailButton.setPadding(DisplayUtil.dpToPx(context, 15),
                                   DisplayUtil.dpToPx(context, 5),
                                   DisplayUtil.dpToPx(context, 15),
                                   DisplayUtil.dpToPx(context, 5));
        detailButton.setBackgroundColor(Color.parseColor("#80000000"));

        try
        {
            Drawable drawable = BitmapHelper.decodeToDrawable(context.getAssets().open("video/icon_video_detail.png"));
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 20
            // dp square; without bounds the icon would not appear.
            drawable.setBounds(0, 0, DisplayUtil.dpToPx(context, 20), DisplayUtil.dpToPx(context, 20));
            detailButton.setCompoundDrawablePadding(DisplayUtil.dpToPx(context, 10));
            detailButton.setCompoundDrawables(null, null, drawable, null);
        }
        catch (IOException ignore) {}

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        videoContainer.addView(detailButton, buttonParams);
        detailButton.setOnClickListener(new DetailButtonClickListener(this));
    }

    /**
     * @return Returns if the video should be loaded automatically,
     * which is the case when a video url is set.
     */
    @Override
    protected boolean shouldAutoStart() {
        return !TextUtils.isEmpty(this.videoUrl);
    }

    @Override
    protected boolean useMobileControl()
    {
        return true;
    }

    @Override
    public boolean isHttpSource()
    {
        // When this is true, CloseTextClickListener shows the control instead of loading the URL.
        return PlayRecord.paused && !TextUtils.isEmpty(videoUrl);
    }

    @Override
    protected void onSetup()
    {
        if(!TextUtils.isEmpty(videoUrl) && PlayRecord.reported)
        {
            detailButton.setVisibility(View.VISIBLE);
            detailShown = true;
        }
        // The bar is shown on every setup, whether or not the detail button is.
        detailBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showMessage(String message)
    {
        // infoFormat takes the message as its one format argument, and the result is parsed as
        // HTML, so markup in either is rendered.
        messageView.setText(Html.fromHtml(String.format(infoFormat, message)));
    }

}

package com.pc.android.video.view.moible;

import android.view.View;

import com.pc.android.video.activity.VideoListActivity;

/**
 * Closes the video list activity when the back button is clicked.
 */
class BackClickListener implements View.OnClickListener
{
    final MainLayout layout;

    /**
     * Constructs backClickListener
     * @param owner the owner
     */
    BackClickListener(MainLayout owner)
    {
        layout = owner;
    }

    /**
     * Finishes the activity by casting the layout's context. That context must be a
     * VideoListActivity or the cast throws.
     */
    @Override
    public void onClick(View view)
    {
        ((VideoListActivity)layout.getContext()).finish();
    }

}

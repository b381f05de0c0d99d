/*
 * Handles a click by doing nothing; setting it on a view makes that view clickable, so taps stop
 * there.
 */
package com.pc.android.video.view.moible;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
    final VideoInfoBar owner;

    EmptyClickListener(VideoInfoBar owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {}
}

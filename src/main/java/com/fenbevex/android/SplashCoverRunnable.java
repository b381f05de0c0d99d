/*
 * Decides whether to remove the splash cover. If page 0 is a HomeFragment whose monster progress
 * exceeds 98, the cover slides out left and SplashCoverAnimationListener hides it when the
 * animation ends. In every other case, including a missing or different fragment, it calls
 * delayedCheckResourceLoadProgress again.
 */
package com.fenbevex.android;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.shop.HomeFragment;

class SplashCoverRunnable implements Runnable
{
	final MainActivity activity;
	
	SplashCoverRunnable(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		Fragment fragment = activity.mMainPageAdapter.getFragment(0);
        if(fragment != null && fragment instanceof HomeFragment)
        {
            float progress = ((HomeFragment)fragment).getMonsterProgress();
            // Strictly greater: 98.0 keeps waiting, while 98.5 starts the slide-out.
            if(progress > 98.0f)
            {           
    			Animation a = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
    			a.setAnimationListener(new SplashCoverAnimationListener(this));
    			activity.findViewById(R.id.splashCoverImageView).startAnimation(a);
            }
            else
            {
            	activity.delayedCheckResourceLoadProgress();
            }
        }
        else
        {
        	activity.delayedCheckResourceLoadProgress();
        }
	}
}

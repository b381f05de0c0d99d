/*
 * Animation listener that sets the splash cover image to GONE once its slide-out animation ends,
 * so the view no longer takes layout space; start and repeat events do nothing.
 */
package com.fenbevex.android;

import android.view.View;
import android.view.animation.Animation;

class SplashCoverAnimationListener implements Animation.AnimationListener
{
	final SplashCoverRunnable coverRunnable;
	
	SplashCoverAnimationListener(SplashCoverRunnable coverRunnable)
	{
		this.coverRunnable = coverRunnable;
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		coverRunnable.activity.findViewById(R.id.splashCoverImageView).setVisibility(View.GONE);
	}
}

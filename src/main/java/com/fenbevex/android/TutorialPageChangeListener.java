/*
 * Moves the tutorial page indicator on selection. The previous page's dot turns light and stops
 * animating, and the new page's dot turns white with a rebound animation. currentPage is updated
 * last, so the next selection knows which dot to reset.
 */
package com.fenbevex.android;

import android.support.v4.view.ViewPager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener
{
	final TutorialActivity activity;
	
	TutorialPageChangeListener(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int position)
	{
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}
	
	@Override
	public void onPageSelected(int index)
	{
		ImageView oldIndicator = (ImageView) activity.indicatorContainer.getChildAt(activity.currentPage);
		oldIndicator.setImageResource(R.drawable.round_point_lightwhite);
		oldIndicator.clearAnimation();
		
		ImageView currentIndicator = (ImageView) activity.indicatorContainer.getChildAt(index);
		currentIndicator.setImageResource(R.drawable.round_point_white);
		currentIndicator.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.levelup_rebound));
		
		activity.currentPage = index;
	}
}

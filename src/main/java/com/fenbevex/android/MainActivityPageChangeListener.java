/*
 * ViewPager listener that, on page selection, marks only the tab view at the selected index as
 * selected. It then has the activity update its background color, title and fragment for that
 * page, in that order.
 */
package com.fenbevex.android;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class MainActivityPageChangeListener implements ViewPager.OnPageChangeListener
{
	final MainActivity activity;
	/**
	 * Raw list whose elements are cast to View; element i stands for page i.
	 */
	final ArrayList tabViews;
	
	MainActivityPageChangeListener(MainActivity activity, ArrayList tabViews)
	{
		this.activity = activity;
		this.tabViews = tabViews;
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}
	
	@Override
	public void onPageSelected(int pageIndex)
	{
		for(int i = 0; i < this.tabViews.size(); i++)
		{
			((View) this.tabViews.get(i)).setSelected(i == pageIndex);
		}
		activity.onPageChanged4BackgroundColor(pageIndex);
		activity.onPageChanged4Title(pageIndex);
		activity.onPageChanged4UpdateFragment(pageIndex);
	}
}

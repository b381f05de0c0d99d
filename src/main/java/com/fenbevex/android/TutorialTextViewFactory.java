/*
 * ViewSwitcher factory that creates each switched TextView with white text, TypefaceHelper
 * typeface 0 and size 20 in scaled pixels, the default unit of setTextSize.
 */
package com.fenbevex.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TutorialTextViewFactory implements ViewSwitcher.ViewFactory
{
	final TutorialActivity activity;
	
	TutorialTextViewFactory(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public View makeView() 
	{
		TextView t = new TextView(this.activity);
		t.setTextColor(Color.WHITE);
		TypefaceHelper.setTextViewTypeface(0, t);
		t.setTextSize(20);
		return t;
	}
}

/*
 * Supplies the views a ViewSwitcher swaps between: each makeView call builds a new TextView on the
 * activity's context with white text, typeface 0 and size 20.
 */
package com.fenbevex.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class ColoredTextViewFactory implements ViewSwitcher.ViewFactory {
	final FragmentWrapperActivity activity;
	
	ColoredTextViewFactory(FragmentWrapperActivity activity) {
		this.activity = activity;
	}
    @Override
    public View makeView() {
        TextView t = new TextView(activity);
        t.setTextColor(Color.WHITE);
        TypefaceHelper.setTextViewTypeface(0, t);
        t.setTextSize(20);
        return t;
    }
}

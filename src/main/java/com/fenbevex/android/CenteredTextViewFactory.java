/*
 * Supplies each child view for a ViewSwitcher: a white, centered TextView at 20sp with typeface 0
 * from TypefaceHelper, created with the activity as its context.
 */
package com.fenbevex.android;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class CenteredTextViewFactory implements ViewSwitcher.ViewFactory {
    final MainActivity activity;

    CenteredTextViewFactory(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The switcher calls this for each child it needs, and every call builds a fresh view;
     * centered gravity is the only thing that sets it apart from TextViewFactory.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        TypefaceHelper.setTextViewTypeface(0, textView);
        textView.setTextSize(20.0f);
        return textView;
    }
}

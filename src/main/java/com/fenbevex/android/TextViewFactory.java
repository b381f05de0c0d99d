/*
 * Supplies ViewSwitcher children: a white TextView at 20sp with typeface 0, keeping the default
 * gravity, unlike CenteredTextViewFactory.
 */
package com.fenbevex.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TextViewFactory implements ViewSwitcher.ViewFactory {
    final MainActivity activity;

    TextViewFactory(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new view; ViewSwitcher calls its factory for each of its two children.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        TypefaceHelper.setTextViewTypeface(0, textView);
        textView.setTextSize(20.0f);
        return textView;
    }
}

/*
 * Supplies the views a ViewSwitcher rotates through, each a new TextView styled for the weight
 * settings screen.
 */
package com.fenbevex.android.settings;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TextViewFactory implements ViewSwitcher.ViewFactory {
    final WeightSettingActivity activity;

    TextViewFactory(final WeightSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        final TextView textView = new TextView(activity);
        // Opaque white in ARGB; the size 20 is in scaled pixels, the default unit of
        // setTextSize(float).
        textView.setTextColor(0xffffffff);
        TypefaceHelper.setTextViewTypeface(0, textView);
        textView.setTextSize(20.0f);
        return textView;
    }
}

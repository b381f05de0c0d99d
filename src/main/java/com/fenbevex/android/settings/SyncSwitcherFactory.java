/*
 * Builds the child views of the SyncSettingActivity action-bar text switcher. Each makeView call
 * returns a new white TextView at 20 sp with typeface 0, so both views the switcher alternates
 * between look the same.
 */
package com.fenbevex.android.settings;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class SyncSwitcherFactory implements ViewSwitcher.ViewFactory {

    final SyncSettingActivity activity;

    SyncSwitcherFactory(final SyncSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(activity);
        t.setTextColor(Color.WHITE);
        TypefaceHelper.setTextViewTypeface(0, t);
        t.setTextSize(20.0f);
        return t;
    }

}

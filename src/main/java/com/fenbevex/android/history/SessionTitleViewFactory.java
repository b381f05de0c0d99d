/*
 * Supplies the views that the crystal TextSwitcher in SessionHistoryActivity's action bar rotates
 * between. Each call builds a fresh white TextView with typeface 0 and text size 20, using the
 * activity as its context, because a switcher needs a separate view for each child.
 */
package com.fenbevex.android.history;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class SessionTitleViewFactory implements ViewSwitcher.ViewFactory {

    final SessionHistoryActivity owner;

    SessionTitleViewFactory(SessionHistoryActivity sessionhistoryactivity) {
        owner = sessionhistoryactivity;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(owner);
        textView.setTextColor(Color.WHITE);
        TypefaceHelper.setTextViewTypeface(0, textView);
        textView.setTextSize(20);
        return textView;
    }
}

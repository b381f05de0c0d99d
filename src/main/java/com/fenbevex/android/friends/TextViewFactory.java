/*
 * Creates the views for a ViewSwitcher, using an AddSNSFriendsActivity as their context. Each call
 * returns a new white TextView with 20 sp text and TypefaceHelper setting 0.
 */
package com.fenbevex.android.friends;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TextViewFactory implements ViewSwitcher.ViewFactory {
    final AddSNSFriendsActivity activity;

    TextViewFactory(AddSNSFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        TypefaceHelper.setTextViewTypeface(0, view);
        view.setTextSize(20);
        return view;
    }
}

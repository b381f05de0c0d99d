/*
 * Supplies the views that a ViewSwitcher in AddFenbevexFriendsActivity rotates between. Each call
 * builds a fresh white TextView with typeface 0 and text size 20, using the activity as its
 * context, because a switcher needs a separate view for each child.
 */
package com.fenbevex.android.friends;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fenbevex.android.view.util.TypefaceHelper;

class TitleViewFactory implements ViewSwitcher.ViewFactory {

    final AddFenbevexFriendsActivity owner;

    TitleViewFactory(AddFenbevexFriendsActivity addwokamonfriendsactivity) {
        owner = addwokamonfriendsactivity;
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

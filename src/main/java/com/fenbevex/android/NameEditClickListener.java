/*
 * Confirms a rename of the current world. It reads the text from the EditText stored as the
 * clicked view's tag, sets and persists the world name, then dismisses the fullscreen overlay
 * container.
 */
package com.fenbevex.android;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.di.GameDataFactory;

import com.fenbevex.android.view.util.UITool;

class NameEditClickListener implements View.OnClickListener {
    final MainActivity activity;

    NameEditClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String text = ((EditText) view.getTag()).getText().toString();
        // Empty input is ignored and the overlay stays open.
        if (!TextUtils.isEmpty(text)) {
            GameDataFactory.getInstance().getCurrentWorld().setName(text);
            FenbevexApplicationContext.getInstance().getDaoSession().update(GameDataFactory.getInstance().getCurrentWorld());
            ViewGroup overlayContainer = (ViewGroup) activity.findViewById(R.id.fullscreenOverlayContainer);
            UITool.dismissDialog(overlayContainer);
        }
    }
}

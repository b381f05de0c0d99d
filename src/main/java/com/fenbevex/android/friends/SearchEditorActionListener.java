/*
 * Runs a member search when the keyboard's search action fires, passing the box text as typed, so
 * an empty box brings back the invite panel instead. Other actions are ignored, and returning
 * false lets the default editor handling run as well.
 */
package com.fenbevex.android.friends;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenbevex.android.FenbevexApplicationContext;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final AddFenbevexFriendsActivity activity;

    SearchEditorActionListener(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                activity.searchFenbevex(textView.getText().toString());
                break;
            default:
                break;
        }
        return false;
    }
}

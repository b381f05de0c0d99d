/*
 * Runs a friend search when the keyboard's search action fires: it plays the menu click sound and
 * passes the field's current text to searchFriends.
 */
package com.fenbevex.android.friends;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fenbevex.android.FenbevexApplicationContext;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final AddSNSFriendsActivity activity;

    SearchEditorActionListener2(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {

                FenbevexApplicationContext.getInstance().playSoundEffect("menu_click.mp3");
                final String searchContent = v.getText().toString();
                activity.searchFriends(searchContent);
            }
            break;

            default: {
            }

            break;
        }
        // Returning false in every case leaves the action unconsumed, so the editor's default
        // handling still runs.
        return false;
    }
}

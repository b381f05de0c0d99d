/*
 * Click handler for the session share button. It plays the click sound and, when the activity
 * holds a usable session id, opens FragmentWrapperActivity with fragment id 9, share type 3 and
 * that history id as extras.
 */
package com.fenbevex.android.history;

import android.content.Intent;
import android.view.View;

import com.fenbevex.android.FragmentWrapperActivity;
import com.fenbevex.android.FenbevexApplicationContext;

class ShareButtonListener implements View.OnClickListener {

    final SessionHistoryActivity owner;

    ShareButtonListener(SessionHistoryActivity sessionhistoryactivity) {
        owner = sessionhistoryactivity;
    }

    @Override
    public void onClick(View v) {
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        // The sound plays before this check, so a click with a null or zero id gives only audio
        // feedback and opens nothing.
        if(owner.historyId != null && owner.historyId != 0) {
            Intent intent = new Intent(owner, FragmentWrapperActivity.class);
            intent.putExtra("fragmentId", 9);
            intent.putExtra("intent_key_share_type", 3);
            intent.putExtra("intent_key_historyId", owner.historyId);
            owner.startActivity(intent);
        }
    }
}

/*
 * Posted after every WeChat completion, whatever the action code. It wraps the existing
 * activity.friends in a new FriendsAdapter, attaches it to searchResultsView and hides the
 * progress bar on the UI thread.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class WechatFriendsRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    WechatFriendsRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

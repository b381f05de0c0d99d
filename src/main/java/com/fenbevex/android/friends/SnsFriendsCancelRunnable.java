/*
 * Posted on contentContainer when a friend fetch is cancelled. On the UI thread it wraps the
 * friends loaded so far in a new FriendsAdapter, sets it on searchResultsView and hides the
 * progress bar.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class SnsFriendsCancelRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    SnsFriendsCancelRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

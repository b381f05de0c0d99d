/*
 * Posted when a Weibo completion carries an action other than the friend-list fetch. It still
 * rebuilds the FriendsAdapter over activity.friends, attaches it to searchResultsView and hides
 * the progress bar on the UI thread.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class SnsFriendsNotFetchRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    SnsFriendsNotFetchRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

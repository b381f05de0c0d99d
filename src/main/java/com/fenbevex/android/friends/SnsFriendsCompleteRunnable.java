/*
 * Posted once Weibo paging stops. On the UI thread it builds a new FriendsAdapter over the
 * accumulated activity.friends, attaches it to searchResultsView and hides the progress bar,
 * ending the loading state.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class SnsFriendsCompleteRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    SnsFriendsCompleteRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

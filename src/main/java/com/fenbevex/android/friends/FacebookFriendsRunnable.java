/*
 * Posted by SnsFriendsPlatformListener after Facebook friends from the data list are added; on the
 * UI thread it builds a fresh FriendsAdapter over activity.friends, sets it on searchResultsView
 * and hides the progress bar.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class FacebookFriendsRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    FacebookFriendsRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

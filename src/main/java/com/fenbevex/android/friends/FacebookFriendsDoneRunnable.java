/*
 * Runs on the UI thread after FacebookFriendsCallback finishes: it replaces the activity's adapter
 * with a new FriendsAdapter over activity.friends, attaches it to searchResultsView and hides the
 * progress bar.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class FacebookFriendsDoneRunnable implements Runnable {
    final FacebookFriendsCallback callback;

    FacebookFriendsDoneRunnable(FacebookFriendsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.adapter = callback.activity.new FriendsAdapter(callback.activity.friends);
        callback.activity.searchResultsView.setAdapter(callback.activity.adapter);
        callback.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

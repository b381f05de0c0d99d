/*
 * Posted after any fetch error, including a Facebook code 2500 that restarts login. It rebuilds
 * the FriendsAdapter over activity.friends on the UI thread, sets it on searchResultsView and
 * hides the progress bar.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.R;

class SnsFriendsErrorRunnable implements Runnable {
    final SnsFriendsPlatformListener listener;

    SnsFriendsErrorRunnable(SnsFriendsPlatformListener snsFriendsPlatformListener) {
        this.listener = snsFriendsPlatformListener;
    }

    @Override
    public void run() {
        listener.activity.adapter = listener.activity.new FriendsAdapter(listener.activity.friends);
        listener.activity.searchResultsView.setAdapter(listener.activity.adapter);
        listener.activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

/*
 * Runs on the UI thread once a share counts as an invite. It increments totalInviteTimes in the
 * stored progress record, writes that record back through the DAO session, and shows a long toast
 * on the adapter's activity.
 */
package com.fenbevex.android.friends;

import android.widget.Toast;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;

import app.di.GameDataFactory;

class InviteDoneRunnable implements Runnable {
    final InviteSharePlatformListener listener;

    InviteDoneRunnable(InviteSharePlatformListener inviteSharePlatformListener) {
        this.listener = inviteSharePlatformListener;
    }

    @Override
    public void run() {
        CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
        // With no progress record, the count is skipped but the toast still shows; when a record
        // exists, a count of 3 becomes 4.
        if (currentStats != null) {
            currentStats.setTotalInviteTimes(currentStats.getTotalInviteTimes().intValue() + 1);
            FenbevexApplicationContext.getInstance().getDaoSession().update(currentStats);
        }
        Toast.makeText(listener.adapter.activity, R.string.message_invite_friend_done, Toast.LENGTH_LONG).show();
    }
}

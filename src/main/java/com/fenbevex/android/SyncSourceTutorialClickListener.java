/*
 * Click handler that SyncTask attaches to a failed-sync tip. It opens the login dialog when page 3
 * of the main activity's pager adapter currently holds a LoginDialogFragment, and otherwise does
 * nothing.
 */
package com.fenbevex.android;

import android.support.v4.app.Fragment;
import android.view.View;

import app.shop.LoginDialogFragment;

class SyncSourceTutorialClickListener implements View.OnClickListener {
    final SyncTask syncTask;

    SyncSourceTutorialClickListener(SyncTask task) {
        syncTask = task;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = syncTask.activity.mMainPageAdapter.getFragment(3);
        if (fragment != null && fragment instanceof LoginDialogFragment) {
            LoginDialogFragment loginFragment = (LoginDialogFragment)fragment;
            loginFragment.show();
        }
    }
}

/*
 * Marks new achievements. It shows the new-profile marker unless page 3 of the pager is current,
 * and shows the achievements marker inside the page-3 fragment.
 */
package com.fenbevex.android;

import android.support.v4.app.Fragment;
import android.view.View;

import app.shop.LoginDialogFragment;

class NewBadgeRunnable implements Runnable {
    final MainActivity activity;

    NewBadgeRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mViewPager.getCurrentItem() != 3) {
            activity.findViewById(R.id.newProfileStatusImageView).setVisibility(View.VISIBLE);
        }

        Fragment fragment = activity.mMainPageAdapter.getFragment(3);
        // The marker is set only when page 3 is a LoginDialogFragment whose view exists; getView
        // is null before the view is created or after it is destroyed.
        if (fragment != null && (fragment instanceof LoginDialogFragment)) {
            if (((LoginDialogFragment) fragment).getView() != null) {
                ((LoginDialogFragment) fragment).getView().findViewById(R.id.newAchievementsImageView).setVisibility(View.VISIBLE);
            }
        }
    }
}

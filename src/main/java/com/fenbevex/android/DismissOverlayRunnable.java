/*
 * Delayed action that closes MainActivity's overlay, but only if the overlay it was created for is
 * still showing.
 */
package com.fenbevex.android;

import android.view.ViewGroup;

class DismissOverlayRunnable implements Runnable {
    final MainActivity activity;
    final ViewGroup overlay;

    DismissOverlayRunnable(MainActivity activity, ViewGroup overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        // The identity check against the container's first child stops a late run from closing a
        // newer overlay that has replaced this one.
        if (activity.mOverlayContentContainer.getChildAt(0) == this.overlay) {
            activity.dismissOverlay();
        }
    }
}

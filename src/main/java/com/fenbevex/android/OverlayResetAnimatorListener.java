/*
 * Listener for an overlay reset animation. Ending and cancelling both reset the activity's overlay
 * cover container and then notify the optional callback.
 */
package com.fenbevex.android;

import android.animation.Animator;

class OverlayResetAnimatorListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final MainActivity.OverlayCallback callback;

    OverlayResetAnimatorListener(MainActivity activity, MainActivity.OverlayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onAnimationStart(Animator animation) {
    }

    /**
     * The callback may be null, in which case only the container reset happens.
     */
    public void onAnimationEnd(Animator animation) {
        this.activity.resetOverlayCoverContainer();
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    /**
     * Cancellation is handled exactly like a normal end.
     */
    public void onAnimationCancel(Animator animation) {
        this.activity.resetOverlayCoverContainer();
        if (this.callback != null) {
            this.callback.onFinished();
        }
    }

    public void onAnimationRepeat(Animator animation) {

    }
}

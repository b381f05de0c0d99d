package com.fenbevex.android;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevex.android.view.PulsableImageView;

/**
 * Cleans up after the animation of a temporary ImageView placed in a container, and may start a
 * pulse on an action bar icon.
 */
class PulseAnimatorListener implements Animator.AnimatorListener {
    final MainActivity activity;
    final int targetId;
    final ViewGroup container;
    final ImageView imageView;

    PulseAnimatorListener(MainActivity activity, int targetId, ViewGroup container, ImageView imageView) {
        this.activity = activity;
        this.targetId = targetId;
        this.container = container;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only the voucher and crystal action bar icons pulse; any other target id just has its
        // temporary image removed.
        switch (targetId) {
            case R.id.actionbar_voucher_imageView:
            case R.id.actionbar_crystal_imageView:
                ((PulsableImageView) activity.findViewById(targetId)).requestStartPulseAnimation(new PulseAnimationCallback(this));
                break;
            default:
                break;
        }
        // Removal after a normal end leaves the container visible, unlike the cancel path.
        this.container.removeView(this.imageView);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancellation skips the pulse and hides the whole container before removing the image.
        this.container.setVisibility(View.GONE);
        this.container.removeView(this.imageView);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

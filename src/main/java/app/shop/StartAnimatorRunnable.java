/*
 * Starts the given animator set and then stores the current time in the fragment's
 * lastTimeCheckMillis, so the stored time marks when this animation began.
 */
package app.shop;

import android.animation.AnimatorSet;

class StartAnimatorRunnable implements Runnable {

    final HomeFragment fragment;
    final AnimatorSet animatorSet;

    StartAnimatorRunnable(HomeFragment fragment, AnimatorSet animatorSet){
        this.fragment = fragment;
        this.animatorSet = animatorSet;
    }

    public void run() {
        animatorSet.start();
        fragment.lastTimeCheckMillis = System.currentTimeMillis();
    }
}

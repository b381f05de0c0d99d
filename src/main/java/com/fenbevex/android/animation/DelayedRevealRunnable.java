/*
 * First step of the level-up reveal: when run, it schedules RevealAnimationRunnable one second
 * later on the message view.
 */
package com.fenbevex.android.animation;

import com.fenbevex.android.R;

class DelayedRevealRunnable implements Runnable {
    final LevelUpAnimation animation;

    DelayedRevealRunnable(LevelUpAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.findViewById(R.id.monsterHasHatchedTextView).postDelayed(new RevealAnimationRunnable(this), 1000);
    }
}

/*
 * Final step of the level-up reveal, run one second after DelayedRevealRunnable and so about three
 * seconds after the messages are set up. It makes the message, okay container and line visible and
 * animates them: the line and buttons fade in while the message slides up. Views are reached
 * through the parent runnable's activity reference.
 */
package com.fenbevex.android.animation;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.fenbevex.android.R;

class RevealAnimationRunnable implements Runnable {
    final DelayedRevealRunnable parentRunnable;

    RevealAnimationRunnable(DelayedRevealRunnable parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void run() {
        parentRunnable.animation.findViewById(R.id.monsterHasHatchedTextView).setVisibility(View.VISIBLE);
        parentRunnable.animation.findViewById(R.id.levelled_up_ok_container).setVisibility(View.VISIBLE);
        parentRunnable.animation.findViewById(R.id.line).setVisibility(View.VISIBLE);
        // Sharing is offered only above level 3, so a freshly hatched monster and level 3 get just
        // the okay button.
        if (parentRunnable.animation.level > 3) {
            parentRunnable.animation.findViewById(R.id.levelled_up_share_container).setVisibility(View.VISIBLE);
            parentRunnable.animation.findViewById(R.id.levelled_up_share_container).startAnimation(AnimationUtils.loadAnimation(parentRunnable.animation.getContext(), R.anim.fade_in));
        }
        parentRunnable.animation.findViewById(R.id.line).startAnimation(AnimationUtils.loadAnimation(parentRunnable.animation.getContext(), R.anim.fade_in));
        parentRunnable.animation.findViewById(R.id.levelled_up_ok_container).startAnimation(AnimationUtils.loadAnimation(parentRunnable.animation.getContext(), R.anim.fade_in));
        parentRunnable.animation.findViewById(R.id.monsterHasHatchedTextView).startAnimation(AnimationUtils.loadAnimation(parentRunnable.animation.getContext(), R.anim.slide_up_100percentage));
    }
}

/*
 * Each constructor sets one of the two fragment fields. When the slide-out animation ends, the
 * listener calls back into whichever fragment was given; the start, cancel and repeat events do
 * nothing.
 */
package app.shop;

import android.animation.Animator;
import android.view.View;

/**
 * Ends an overlay's slide-out: the monster shop clears its tip holder, the history screen hides its
 * view selector.
 */
class OverlayHideListener implements Animator.AnimatorListener {
    private ActivityFragment activityFragment;
    private MonsterShopFragment monsterShopFragment;

    OverlayHideListener(ActivityFragment fragment) {
        this.activityFragment = fragment;
    }

    OverlayHideListener(MonsterShopFragment fragment) {
        this.monsterShopFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The monster shop field is checked first. With the ActivityFragment constructor it stays
        // null, so the else branch hides that fragment's overlayContainer.
        if (monsterShopFragment != null) {
            monsterShopFragment.clearOverlay();
        } else {
            activityFragment.overlayContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

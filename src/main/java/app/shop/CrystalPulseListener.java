package app.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the action bar's crystal icon has pulsed for a collected crystal, saves and shows the new balance.
 */
class CrystalPulseListener extends AnimatorListenerAdapter {

    final BackpackHandler handler;

    CrystalPulseListener(BackpackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handler.rf.updateCrystalText();
    }
}

package app.shop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the action bar's voucher icon has pulsed for a collected voucher, saves and shows the new balance.
 */
class VoucherPulseListener extends AnimatorListenerAdapter {

    final BackpackHandler handler;

    VoucherPulseListener(BackpackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        handler.rf.updateVoucherText();
    }
}

/*
 * Hides the prize name and description views of the gift-box fragment; GiftBoxListener runs it on
 * the UI thread when the lottery screen reports ready.
 */
package app.shop;

import android.view.View;

class HideGiftMessageRunnable implements Runnable {
    final GiftBoxListener       gbl;

    HideGiftMessageRunnable(GiftBoxListener listener) {
        gbl = listener;
    }

    @Override
    public void run() {
        gbl.giftBoxFragment.nameViewContainer.setVisibility(View.GONE);
        gbl.giftBoxFragment.descTextView.setVisibility(View.GONE);
    }
}

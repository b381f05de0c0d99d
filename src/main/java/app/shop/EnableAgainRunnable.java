/*
 * Runs on the UI thread after the lottery animation finishes: it refreshes the balance display and
 * then makes the again button clickable.
 */
package app.shop;

import com.fenbevex.android.R;

class EnableAgainRunnable implements Runnable {
    final GiftBoxListener       gbl;

    EnableAgainRunnable(GiftBoxListener listener) { gbl = listener; }

    @Override
    public void run() {
        gbl.giftBoxFragment.refreshContent();
        gbl.giftBoxFragment.contentView.findViewById(R.id.again_button_container).setClickable(true);

    }
}

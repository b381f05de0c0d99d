/*
 * Counts down on a voucher row, writing the remaining time into a text view on each tick and
 * refreshing the adapter when time runs out.
 */
package app.shop;

import android.os.CountDownTimer;
import android.widget.TextView;

class CountdownTickTimer extends CountDownTimer {

    final ShopFragment.VoucherAdapter holder;
    final TextView timeTextView;

    CountdownTickTimer(ShopFragment.VoucherAdapter context, long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.holder = context;
        this.timeTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (holder.shopFragment.isVisible()) {
            // Whole seconds are truncated: 5999 ms left shows as 5.
            timeTextView.setText(holder.shopFragment.formatElapsed(millisUntilFinished / 1000L));
        } else {
            // While the fragment is hidden, the timer stored as the view's tag is stopped and the
            // text is not updated.
            CountDownTimer timer = (CountDownTimer) timeTextView.getTag();
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    @Override
    public void onFinish() {
        if (holder.shopFragment.isVisible()) {
            holder.notifyDataSetChanged();
        }
    }
}

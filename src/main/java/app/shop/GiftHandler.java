/*
 * Redraws the daily gift grid on MSG_REFRESH and, after 600 ms, posts a ScrollRunnable to scroll
 * toward today; other messages are ignored.
 */
package app.shop;

import android.os.Handler;
import android.os.Message;

class GiftHandler extends Handler {
	final DailyGiftFragment owner;

	GiftHandler(DailyGiftFragment dailyGiftFragment) {
		super();
		owner = dailyGiftFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DailyGiftFragment.MSG_REFRESH:
			owner.adapter.notifyDataSetChanged();
			owner.gridView.postDelayed(new ScrollRunnable(this), 600);
			break;
		}
	}
}

/*
 * Scrolls the gift grid down by (currentDay/4)×110 dip when it can. With integer division,
 * currentDay 9 gives two steps and 3 gives none.
 */
package app.shop;

import com.fenbevex.android.view.util.UITool;

class ScrollRunnable implements Runnable {
	final GiftHandler handler;

	ScrollRunnable(GiftHandler gifthandler) {
		handler = gifthandler;
	}

	@Override
	public void run() {
		if (handler.owner.gridView.canScrollVertically(1)) {
			handler.owner.gridView.scrollBy(0, (int) ((handler.owner.currentDay/4) * UITool.dip2px(handler.owner.getActivity(), 110)));
		}

	}
}

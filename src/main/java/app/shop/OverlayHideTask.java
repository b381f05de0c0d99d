/*
 * Delayed task that hides the shop overlay, but only if the tip it was created for is still shown
 * and the fragment is visible, so a newer tip is not cut short.
 */
package app.shop;

import android.view.ViewGroup;

class OverlayHideTask implements Runnable {
    final MonsterShopFragment hos;
    final ViewGroup tipsContainer;

    OverlayHideTask(MonsterShopFragment host, ViewGroup viewGroup) {
        this.hos = host;
        this.tipsContainer = viewGroup;
    }

    @Override
    public void run() {
        if (hos.contentContainer.getChildAt(0) == this.tipsContainer && hos.isVisible()) {
            hos.hideOverlay();
        }
    }
}

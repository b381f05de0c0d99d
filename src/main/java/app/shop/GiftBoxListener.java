/*
 * Passes LotteryScreen callbacks to the gift-box fragment by posting a runnable to its UI thread
 * for each one: a spawned item shows its message, ready hides the message, and finished re-enables
 * the again button.
 */
package app.shop;

import app.reward.LotteryScreen;

class GiftBoxListener implements LotteryScreen.LotteryListener {
    final AchievementFragment giftBoxFragment;

    GiftBoxListener(AchievementFragment giftBoxFragment) {
        this.giftBoxFragment = giftBoxFragment;
    }

    @Override
    public void onItemSpawned(LotteryScreen.LotteryItem item) {
        // A null item posts nothing.
        if (item != null) {
            giftBoxFragment.runOnUiThread(new ShowGiftMessageRunnable(this, item));
        }
    }

    @Override
    public void onReady() {
        giftBoxFragment.runOnUiThread(new HideGiftMessageRunnable(this));
    }

    @Override
    public void onFinished() {
        giftBoxFragment.runOnUiThread(new EnableAgainRunnable(this));
    }
}

/*
 * Shows the reward dialog after an unskipped ad completes, running on the UI thread. Crystal ads
 * map to a gold reward id for the GOLD tier and to the other crystal id for every other tier. Any
 * other ad name is passed through unchanged, and the numeric reward and its display text come from
 * the callback.
 */
package app.shop;

class AdCompletionRunnable implements Runnable {

    public void run() {
        if ("advertisement-crystals".equals(this.callback.owner.adName)) {
            switch (this.callback.owner.adType) {
                case GOLD:
                    this.callback.owner.fragment.showRewardDialog("advertisement-crystals-gold", this.callback.rewardAmount, this.callback.amountText);
                    break;
                default:
                    this.callback.owner.fragment.showRewardDialog("advertisement-crystals-sliver", this.callback.rewardAmount, this.callback.amountText);
                    break;
            }
        } else {
            this.callback.owner.fragment.showRewardDialog(this.callback.owner.adName, this.callback.rewardAmount, this.callback.amountText);
        }
    }

    AdCompletionRunnable(AdCallback callback){
        this.callback = callback;
    }

    final AdCallback callback;
}

/*
 * Receives ad events for the dialog an AdDialogRunnable built. It closes that dialog when an ad
 * starts or completes and records analytics for failed and completed ads. For an unskipped
 * completion it posts an AdCompletionRunnable to the UI thread, which shows the reward.
 */
package app.shop;

import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.view.util.UITool;

class AdCallback implements AdManager.AdListener {

    public void onAdStarted() {
        owner.fragment.currentDialog.dismiss();
    }

    public void onAdReady() {
    }

    public void onAdUnavailable(String adName, String description) {
        UITool.fireFlurryEvent("Ad_Played", new String[]{"Name", adName}, new String[]{"State", "Failed"});
    }

    public void onAdCompleted(String adName, String rewardName, boolean skipped) {
        owner.fragment.currentDialog.dismiss();
        UITool.fireFlurryEvent("Ad_Played", new String[]{"Name", adName}, new String[]{"State", "Successed"}, new String[]{"Skipped", String.valueOf(skipped)});
        // A skipped ad only closes the dialog and logs; no reward dialog follows.
        if (!skipped) {
            owner.fragment.runOnUiThread(new AdCompletionRunnable(this));
        }
    }

    AdCallback(AdDialogRunnable owner, float rewardAmount, String amountText){
        this.owner = owner;
        this.rewardAmount = rewardAmount;
        this.amountText = amountText;
    }

    final AdDialogRunnable owner;
    final float rewardAmount;
    final String amountText;
}

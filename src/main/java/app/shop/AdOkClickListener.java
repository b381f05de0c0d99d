/*
 * OK handler of the ad dialog. It asks the ad manager to show the chosen ad with its numeric
 * reward, records a timestamp and pauses the player through the application context. The dialog
 * stays open until the ad callback dismisses it.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.util.AdManager;

class AdOkClickListener implements View.OnClickListener {

    public void onClick(View v) {
        AdManager.getInstance().showAd(owner.adName, this.rewardAmount);
        FenbevexApplicationContext.getInstance().setWaitTreasureBoxFallingTimestamp();
        FenbevexApplicationContext.getInstance().pausePlayer();
    }

    AdOkClickListener(AdDialogRunnable owner, float rewardAmount){
        this.owner = owner;
        this.rewardAmount = rewardAmount;
    }

    final AdDialogRunnable owner;
    final float rewardAmount;
}

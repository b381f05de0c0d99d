/*
 * When the rate-us dialog is cancelled, records an analytics event under the name Ad_Played with
 * state Cancelled. The event names the ad that the ad manager's selectAvailableAd returns.
 */
package app.shop;

import android.content.DialogInterface;

import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.view.util.UITool;

class RateUsCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        UITool.fireFlurryEvent("Ad_Played", new String[]{"Name", AdManager.getInstance().selectAvailableAd().name()}, new String[]{"State", "Cancelled"});
    }

    RateUsCancelListener(RateUsDialogRunnable owner){
        this.owner = owner;
    }

    final RateUsDialogRunnable owner;
}

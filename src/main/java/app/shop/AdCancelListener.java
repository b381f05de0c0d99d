/*
 * When the ad dialog is cancelled, records an analytics event with state Cancelled, naming the ad
 * that the ad manager's selectAvailableAd returns.
 */
package app.shop;

import android.content.DialogInterface;

import com.fenbevex.android.util.AdManager;
import com.fenbevex.android.view.util.UITool;

class AdCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        UITool.fireFlurryEvent("Ad_Played", new String[]{"Name", AdManager.getInstance().selectAvailableAd().name()}, new String[]{"State", "Cancelled"});
    }

    AdCancelListener(AdDialogRunnable owner){
        this.owner = owner;
    }

    final AdDialogRunnable owner;
}

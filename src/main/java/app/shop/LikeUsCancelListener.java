/*
 * Records an analytics event when the like-us dialog is cancelled, with state Cancelled and the
 * fixed award amount of 200 that the dialog also displays.
 */
package app.shop;

import android.content.DialogInterface;

import com.fenbevex.android.view.util.UITool;

class LikeUsCancelListener implements DialogInterface.OnCancelListener {

    public void onCancel(DialogInterface dialog) {
        UITool.fireFlurryEvent("LikeUs_Clicked", new String[]{"awardAmount", String.valueOf(200)}, new String[]{"State", "Cancelled"});
    }

    LikeUsCancelListener(LikeUsDialogRunnable owner){
        this.owner = owner;
    }

    final LikeUsDialogRunnable owner;
}

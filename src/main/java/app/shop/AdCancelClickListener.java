/*
 * Cancel button of the ad dialog; cancel() rather than dismiss() makes the dialog's cancel
 * listener run.
 */
package app.shop;

import android.view.View;

class AdCancelClickListener implements View.OnClickListener {

    public void onClick(View v) {
        owner.fragment.currentDialog.cancel();
    }

    AdCancelClickListener(AdDialogRunnable owner){
        this.owner = owner;
    }

    final AdDialogRunnable owner;
}

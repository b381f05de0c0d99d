/*
 * Cancel button of the rate-us dialog; cancel() rather than dismiss() makes the dialog's cancel
 * listener run.
 */
package app.shop;

import android.view.View;

class RateUsCancelClickListener implements View.OnClickListener {

    public void onClick(View v) {
        owner.fragment.currentDialog.cancel();
    }

    RateUsCancelClickListener(RateUsDialogRunnable owner){
        this.owner = owner;
    }

    final RateUsDialogRunnable owner;
}

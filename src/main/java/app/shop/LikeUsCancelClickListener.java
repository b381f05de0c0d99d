/*
 * Cancel button of the like-us dialog; cancel() rather than dismiss() makes the dialog's cancel
 * listener run.
 */
package app.shop;

import android.view.View;

class LikeUsCancelClickListener implements View.OnClickListener {

    public void onClick(View v) {
        owner.fragment.currentDialog.cancel();
    }

    LikeUsCancelClickListener(LikeUsDialogRunnable owner){
        this.owner = owner;
    }

    final LikeUsDialogRunnable owner;
}

/*
 * Click handler for the OK button of the dialog built by copyFenbevexId; a tap dismisses that
 * dialog and does nothing more.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.fenbevex.android.view.dialog.FenbevexDialog;

class CopyDialogDismissListener implements View.OnClickListener {
    final AddFenbevexFriendsActivity activity;
    final FenbevexDialog dialog;

    CopyDialogDismissListener(AddFenbevexFriendsActivity activity, FenbevexDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

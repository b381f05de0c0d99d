/*
 * Click handler for a logout dialog button: it dismisses the dialog first, then has the main
 * activity force a logout.
 */
package com.fenbevex.android;

import android.app.Dialog;
import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    LogoutClickListener(MainActivity mainActivity, Dialog d) {
        activity = mainActivity;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.forceLogout();
    }
}

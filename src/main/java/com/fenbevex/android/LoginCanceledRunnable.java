/*
 * Runs from the wait dialog's queue after a Facebook login is cancelled. It sets the login-failed
 * text, hides the fail image and shows the OK button.
 */
package com.fenbevex.android;

import android.view.View;

import com.fenbevex.android.view.util.UITool;

class LoginCanceledRunnable implements Runnable {
    final FacebookLoginCallback callback;

    LoginCanceledRunnable(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UITool.updateDialogMessage(callback.activity.waitDialog, R.string.label_fb_login_failed);
        callback.activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
        callback.activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
    }
}

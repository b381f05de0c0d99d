/*
 * Posted to the wait dialog after a Facebook login error or a result with no token. It puts the
 * dialog in the login-failed state: message set, fail image hidden, OK button shown.
 */
package com.fenbevex.android;

import android.view.View;

import com.fenbevex.android.view.util.UITool;

class LoginErrorRunnable implements Runnable {
    final FacebookLoginCallback callback;

    LoginErrorRunnable(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UITool.updateDialogMessage(callback.activity.waitDialog, R.string.label_fb_login_failed);
        callback.activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
        callback.activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
    }
}

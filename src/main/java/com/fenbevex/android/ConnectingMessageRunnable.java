/*
 * When run, sets the message of the LoginActivity wait dialog to the connecting-to-server label
 * through UITool.
 */
package com.fenbevex.android;

import com.fenbevex.android.view.util.UITool;

class ConnectingMessageRunnable implements Runnable {
    final LoginActivity activity;

    ConnectingMessageRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UITool.updateDialogMessage(activity.waitDialog, R.string.label_connect_to_fenbevex_server);
    }
}

/*
 * Runnable that, when run, shows a long toast over the main activity with the double-tap-to-exit
 * hint string.
 */
package com.fenbevex.android;

import android.widget.Toast;

class ExitHintRunnable implements Runnable {
    final MainActivity activity;

    ExitHintRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.message_double_tab_to_exit, Toast.LENGTH_LONG).show();
    }
}

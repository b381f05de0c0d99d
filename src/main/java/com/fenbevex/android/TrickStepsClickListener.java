/*
 * Injects 20 steps into the bound PedometerService on click.
 */
package com.fenbevex.android;

import android.view.View;

class TrickStepsClickListener implements View.OnClickListener {
    final PedometerServiceConnection connection;

    TrickStepsClickListener(PedometerServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onClick(View view) {
        // mService is set in onServiceConnected, which also installs this listener.
        connection.activity.mService.injectSteps(20);
    }
}

/*
 * Binds MainActivity to the local PedometerService. On connect it sets the bound flag, stores the
 * service, adds every listener in registeDetectorListeners to it, and installs click listeners on
 * the trick steps and trick crystal image views. On disconnect only the service reference is
 * cleared; the bound flag stays true.
 */
package com.fenbevex.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenbevex.android.service.PedometerService;

class PedometerServiceConnection implements ServiceConnection {
    final MainActivity activity;

    PedometerServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        activity.mIsPedometerServcieBinded = true;
        activity.mService = ((PedometerService.LocalBinder) binder).getService();
        for (PedometerService.StepListener listener : activity.registeDetectorListeners) {
            activity.mService.addStepListener(listener);
        }
        activity.findViewById(R.id.trickStepsImageView).setOnClickListener(new TrickStepsClickListener(this));
        activity.findViewById(R.id.trickCrystalImageView).setOnClickListener(new TrickCrystalClickListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.mService = null;
    }
}

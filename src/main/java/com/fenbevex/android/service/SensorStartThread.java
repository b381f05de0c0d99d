/*
 * Waits on its own thread for the application context to finish initializing, gives the service
 * its DAO session, and then either registers the service's step listener on its step sensor or
 * stops the service, depending on the stored progress and its sync id.
 */
package com.fenbevex.android.service;

import app.di.GameDataFactory;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;

class SensorStartThread extends Thread {

    final PedometerService service;

    SensorStartThread(PedometerService pedometerService) {
        this.service = pedometerService;
    }

    @Override
    public void run() {
        // When waiting does not succeed, the thread simply ends: the listener is not registered
        // and the service is not stopped.
        if (FenbevexApplicationContext.getInstance().waitUntilInitialized()) {
            this.service.stepDao = FenbevexApplicationContext.getInstance().getDaoSession();

            // listen to the step sensor only while the sync state is unset, "-1" or "0"
            CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
            if (currentStats != null) {
                String syncStates = currentStats.getSyncId();
                if (syncStates == null ||
                        ("-1".equals(syncStates) || "0".equals(syncStates))
                        ) {
                    this.service.sensorManager.registerListener(this.service.stepCounter, this.service.stepSensor, 2);
                } else {
                    this.service.stopSelf();
                }
            } else {
                this.service.stopSelf();
            }

        }
    }
}

/*
 * Handles a tap on the pedometer row of SyncSettingActivity. It writes sync id "0" into the
 * activity's shared user profile, persists the profile and reloads game data. It then starts the
 * pedometer service and closes the activity with RESULT_OK.
 */
package com.fenbevex.android.settings;

import android.content.Intent;
import android.view.View;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

class SensorSyncClickListener implements View.OnClickListener {

    final SyncSettingActivity activity;

    SensorSyncClickListener(final SyncSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //use sensor for the sync.
        activity.userProfile.setSyncId("0");
        FenbevexApplicationContext.getInstance().playMenuClickSound();
        // The profile is written to the session first, so the reload two steps later sees the new
        // sync id.
        FenbevexApplicationContext.getInstance().getDaoSession().update(activity.userProfile);
        UITool.fireFlurryEvent("Sync_Selected", new String[][] {
                { "Name", "sensor" }
        });
        // refresh the data in memory.
        GameDataFactory.getInstance().initFromSession(FenbevexApplicationContext.getInstance().getDaoSession());
        //start the pedometer service.
        startPedometerService();
        // RESULT_OK tells whoever started SyncSettingActivity for a result that the source
        // changed.
        activity.setResult(SyncSettingActivity.RESULT_OK);
        activity.finish();
    }

    private void startPedometerService() {
        Intent intent = new Intent(activity, PedometerService.class);
        intent.putExtra("intent_key_start_command", 100);
        activity.startService(intent);
    }

}

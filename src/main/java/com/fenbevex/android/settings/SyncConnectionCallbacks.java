/*
 * Reacts to a Google API client connecting or being suspended during sync setup. It reaches the
 * settings screen through the adapter's outer activity. Both callbacks first dismiss the dialog in
 * that activity's content container, then either save an authorization or log the cause.
 */
package com.fenbevex.android.settings;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenbevex.android.view.util.UITool;

class SyncConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    /**
     * Adapter whose outer activity owns the dialog container and the save method called below.
     */
    final SyncSettingActivity.SyncSourceAdapter activity;

    SyncConnectionCallbacks(final SyncSettingActivity.SyncSourceAdapter activity) {
        this.activity = activity;
    }

    /**
     * Stores the sync authorization once the client is connected.
     */
    @Override
    public void onConnected(final Bundle connectionHint) {
        UITool.dismissDialog(activity.outer.contentContainer);
        Log.i("startSyncSourceAuthencation", "Connected!!!");
        activity.outer.saveSyncAuthorization(null, "100", null, null, null, null, null);
    }

    /**
     * Logs the reason the connection was suspended.
     */
    @Override
    public void onConnectionSuspended(final int cause) {
        UITool.dismissDialog(activity.outer.contentContainer);
        // Only these two cause values are logged; any other value just dismisses the dialog.
        if (cause == CAUSE_NETWORK_LOST) {
            Log.i("startSyncSourceAuthencation", "Connection lost.  Cause: Network Lost.");
        } else if (cause == CAUSE_SERVICE_DISCONNECTED) {
            Log.i("startSyncSourceAuthencation", "Connection lost.  Reason: Service Disconnected");
        }
    }
}

/*
 * GoogleApiClient connection callbacks for the start screen. On connect, it makes the built-in
 * pedometer container unclickable and dismisses the progress dialog. Unless stored progress
 * already has a sync id other than -1, it then starts sync-source authentication with "100" as the
 * second argument. On suspension, it dismisses the dialog and logs the cause when the cause is
 * network loss or service disconnection.
 */
package com.fenbevex.android;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

class StartActivityConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks
{
	final StartActivity activity;
	
	StartActivityConnectionCallbacks(StartActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		activity.findViewById(R.id.buildInPedometerContainer).setClickable(false);
		// Connected
		UITool.dismissDialog(activity.progressDialog);
        Log.i("startSyncSourceAuthencation", "Connected!!!");
        
        // Rebinding is the default: null progress, a null sync id or "-1" all lead to the
        // authentication call below.
        boolean needRebindStep = true;
        
        CurrentStats current = GameDataFactory.getInstance().getProgress();
        if(current != null)
        {
            String cloudUserId = current.getSyncId();
            if(cloudUserId != null && !"-1".equals(cloudUserId))
            {
            	needRebindStep = false;
            }
        } 
        
        // rebind step
        if(needRebindStep)
        {
			activity.startSyncSourceAuthentication(null, "100", null, null, null, null, null);
        }
	}
	
	@Override
	public void onConnectionSuspended(int cause)
	{
		UITool.dismissDialog(activity.progressDialog);
		
		// The connection has been interrupted.
		if(cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST)
		{
			Log.i("startSyncSourceAuthencation", "Connection lost.  Cause: Network Lost.");
		}
		else if(cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED)
		{
			Log.i("startSyncSourceAuthencation", "Connection lost.  Reason: Service Disconnected");
		}
	}
}

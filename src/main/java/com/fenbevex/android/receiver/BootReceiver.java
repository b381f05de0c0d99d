/*
 * Reschedules step counting through PedometerScheduler whenever this receiver gets any broadcast;
 * neither the action nor the intent is read.
 */
package com.fenbevex.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenbevex.android.util.PedometerScheduler;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PedometerScheduler.scheduleStepCounting(context);
	}

}

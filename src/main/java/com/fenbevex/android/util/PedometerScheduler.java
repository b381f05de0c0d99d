package com.fenbevex.android.util;

import android.content.Context;
import android.content.Intent;

import com.fenbevex.android.service.PedometerService;

/**
 * Keeps step counting running: the app's start and the boot receiver ask it to run
 * PedometerService, which is sticky from then on.
 */
public class PedometerScheduler {

	/**
	 * True while a screen of the app is started; the service posts its local notices only
	 * while it is false.
	 */
	public static boolean started = false;

	public static void scheduleStepCounting(Context context) {
		context.startService(new Intent(context, PedometerService.class));
	}
}

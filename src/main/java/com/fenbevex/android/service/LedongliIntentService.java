/*
 * Relays step readings. An intent with a "step" extra is rebroadcast as LEDONGLI_RECEIVE_STEP,
 * carrying the step count and its "time" value.
 */
package com.fenbevex.android.service;

import android.app.IntentService;
import android.content.Intent;

public class LedongliIntentService extends IntentService {
	public static final String ACTION_RECEIVE_STEP = "LEDONGLI_RECEIVE_STEP";
	public static final String EXTRA_STEP = "step";


	public LedongliIntentService() {
		super("LedongliIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null) {
			if(intent.getExtras() != null) {
				// Intents without extras or without "step" are dropped. A missing "time" reads as
				// 0.
				if(intent.getExtras().containsKey("step")) {
					int step = intent.getExtras().getInt("step");
					long time = intent.getExtras().getLong("time");
					Intent broadcastIntent = new Intent("LEDONGLI_RECEIVE_STEP");
					broadcastIntent.putExtra("step", step);
					broadcastIntent.putExtra("time", time);
					sendBroadcast(broadcastIntent);
				}
			}
		}
	}
}

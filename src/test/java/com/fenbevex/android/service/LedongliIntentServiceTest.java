/*
 * Checks how LedongliIntentService relays step reports. relay() runs onHandleIntent directly on
 * the report and returns every broadcast the application has recorded. A report with a step and a
 * time yields one ACTION_RECEIVE_STEP broadcast carrying both, and a report without a step yields
 * none.
 */
package com.fenbevex.android.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LedongliIntentServiceTest {

	private List<Intent> relay(Intent report) {
		LedongliIntentService service = Robolectric.buildService(LedongliIntentService.class, report).create().get();
		// Called directly, so the report is handled on the test thread before the broadcasts are
		// read.
		service.onHandleIntent(report);
		return Shadows.shadowOf(service.getApplication()).getBroadcastIntents();
	}

	@Test
	public void stepReportIsBroadcastWithStepAndTime() {
		Intent report = new Intent().putExtra("step", 1234).putExtra("time", 1500000000000L);
		List<Intent> sent = relay(report);
		assertEquals(1, sent.size());
		assertEquals(LedongliIntentService.ACTION_RECEIVE_STEP, sent.get(0).getAction());
		assertEquals(1234, sent.get(0).getIntExtra("step", -1));
		assertEquals(1500000000000L, sent.get(0).getLongExtra("time", -1));
	}

	@Test
	public void reportWithoutStepIsDropped() {
		assertEquals(0, relay(new Intent().putExtra("time", 1L)).size());
	}
}

/*
 * Tests the sync-source screen by storing a sync id in the CurrentStats row, opening
 * SyncSettingActivity and clicking rows of its list. Picking row 5 stores "0", restarts
 * PedometerService with command 100 and finishes with RESULT_OK. Picking row 4 while package
 * cn.ledongli.ldl provides the matching service stores "4", stops PedometerService and shows that
 * row's info icon. Both tests read progress through GameDataFactory, so the value written by open
 * is what the screen sees.
 */
package com.fenbevex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.R;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SyncSettingTest {
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		// Robolectric's MediaPlayer shadow needs media info for any source it is given; this
		// provider answers every source with a 2000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
	}

	private SyncSettingActivity open(String syncId) {
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		stats.setSyncId(syncId);
		// The id is written to the stored row before the activity is built, because setup() runs
		// create, start and resume, which read it.
		app.getDaoSession().update(stats);
		return Robolectric.buildActivity(SyncSettingActivity.class).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void phonePedometerIsChosenAndRestarted() {
		SyncSettingActivity screen = open("-1");
		// Drains services started during setup, so the next getNextStartedService after the click
		// returns only the restart the click causes.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		ListView list = (ListView) screen.findViewById(R.id.syncListView);
		assertEquals(6, list.getCount());
		// With sync id "-1" the header value shows label_none.
		assertEquals(app.getString(R.string.label_none), text(screen.getWindow().getDecorView(), R.id.syncValueTextView));

		// getView with a null convertView builds a fresh row, and clicking it runs that row's own
		// listener.
		View pedometer = list.getAdapter().getView(5, null, list);
		assertEquals(app.getString(R.string.label_pedometer), text(pedometer, R.id.titleTextView));
		pedometer.performClick();
		assertEquals("0", GameDataFactory.getInstance().getProgress().getSyncId());
		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(PedometerService.class.getName(), restart.getComponent().getClassName());
		assertEquals(100, restart.getIntExtra("intent_key_start_command", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void installedLedongliIsChosenWithoutSignInAndStopsThePedometer() {
		// Registering the service and an intent filter for action cn.ledongli.ldl.ledongliservice
		// lets a lookup for that action find the package, so row 4 counts as installed.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName("cn.ledongli.ldl", "cn.ledongli.ldl.Service"));
		shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName("cn.ledongli.ldl", "cn.ledongli.ldl.Service"),
				new android.content.IntentFilter("cn.ledongli.ldl.ledongliservice"));
		SyncSettingActivity screen = open("0");
		ListView list = (ListView) screen.findViewById(R.id.syncListView);
		View ledongli = list.getAdapter().getView(4, null, list);
		assertEquals(app.getString(R.string.label_ledongli), text(ledongli, R.id.titleTextView));
		ledongli.performClick();

		assertEquals("4", GameDataFactory.getInstance().getProgress().getSyncId());
		assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The row is rebuilt after the click, so the visible info icon comes from the newly stored
		// choice.
		assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.infoImageView).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}

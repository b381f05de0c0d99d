/*
 * Checks two overlays the main screen places over its pages, found by fragment tag: the
 * achievement popup under overlay1 and the home tutorial under overlay3. Each test starts with the
 * guide at step 8 and opens the screen through TestScreens with a bound pedometer service.
 * TestScreens.closeAll tears the screens down after each test.
 */
package com.fenbevex.android;

import org.junit.After;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.di.GameDataFactory;

import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.CurrentStats;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;


/** The achievement popup and the home tutorial the main screen lays over its pages. */
public class OverlaysTest extends ServerTest {

	@After
	public void closeScreens() {
		TestScreens.closeAll();
	}

	private FenbevexApplicationContext app;

	@Before
	public void init() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		app.setUserGuideTutorialStep(8);
	}

	private static void idle(long millis) throws InterruptedException {
		TestScreens.idle(millis, 5);
	}

	private MainActivity open() throws InterruptedException {
		PedometerService pedometer = Robolectric.buildService(PedometerService.class).create().get();
		// The created service's binder answers the screen's bindService for PedometerService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PedometerService.class), pedometer.onBind(null));
		MainActivity screen = TestScreens.open(MainActivity.class);
		idle(1500);
		// Empties the queue of activities started while opening, so the share check below sees
		// only starts made after this point.
		while (shadowOf(screen).getNextStartedActivity() != null) {
		}
		return screen;
	}

	@Test
	public void reachedStagePopsUpAndItsShareAlsoClosesIt() throws Exception {
		app.setHomeTutorialShowed(true);
		CurrentStats stats = GameDataFactory.getInstance().getProgress();
		// Twelve online days are stored; callback 304 must then pop up the achievement titled
		// Regular.
		stats.setTotalOnlineDays(12);
		app.getDaoSession().update(stats);
		MainActivity screen = open();
		screen.onFragmentCallback(304, null);
		idle(300);
		View popup = screen.getSupportFragmentManager().findFragmentByTag("overlay1").getView();
		assertEquals("Regular", ((TextView) popup.findViewById(R.id.titleTextView)).getText().toString());

		// Share must start fragment 9 with the total-online-days achievement id and remove the
		// popup as well.
		popup.findViewById(R.id.share_container).performClick();
		idle(300);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(9, share.getIntExtra("fragmentId", 0));
		assertEquals("Version2_TotalOnlineDays", share.getStringExtra("intent_key_achievementId"));
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("overlay1"));
	}

	@Test
	public void homeTutorialShowsOnceUntilToldNotTo() throws Exception {
		// With the flag cleared, opening must show the tutorial; its read button removes it and
		// sets the flag back to shown.
		app.setHomeTutorialShowed(false);
		MainActivity screen = open();
		View tutorial = screen.getSupportFragmentManager().findFragmentByTag("overlay3").getView();
		assertTrue(tutorial.isShown());
		tutorial.findViewById(R.id.read_button).performClick();
		idle(300);
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("overlay3"));
		assertTrue(app.isHomeTutorialShowed());
	}
}

/*
 * Drives the app's launch under Robolectric the way a phone would run it. Each test builds a
 * screen, lets the main looper run, then reads the intent that screen started and builds the next
 * screen from it. prepareHost makes media report a 2 s length and registers a created
 * PedometerService's binder for bindService. firstRun chains splash, intro video, the step-source
 * chooser and the main screen for a new player, and two tests go on past it: one walks with a
 * step-counter sensor to hatch and pat the egg, the other signs in from the Me page and checks
 * that steps land in the player's own database. Two more seed the stored progress and check where
 * the splash screen heads on a later launch.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.shop.HomeBackpackTest;
import app.shop.HomeFragment;
import app.shop.LoginDialogFragment;

import com.badlogic.gdx.utils.Array;

import com.facebook.FacebookStandIn;

import com.fenbevex.android.animation.LevelUpAnimation;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.History;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;


public class LaunchTest extends ServerTest {

	/** What the host gives the app: media that plays (2 s) and the pedometer service the main screen binds to. */
	public static ServiceController<PedometerService> prepareHost() {
		// Every media source reports a 2000 ms length with no preparation delay, so the intro
		// video can end within the 3 s of looper time firstRun gives it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ServiceController<PedometerService> service = Robolectric.buildService(PedometerService.class).create();
		// The service is only created, not started; its binder is what a bindService call for
		// PedometerService receives, so the main screen binds to this very instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), PedometerService.class), service.get().onBind(null));
		// The controller is returned so a test can destroy the service or swap in a new instance,
		// as the sign-in test does.
		return service;
	}

	/** Lets the main looper run (background threads too) until the screen starts another one. */
	private static ShadowActivity.IntentForResult next(Activity screen) throws InterruptedException {
		// At most 200 rounds of 100 ms looper time, 20 s of the screen's time in all, before
		// failing with an error that names the screen.
		for (int i = 0; i < 200; i++) {
			// Checked before idling, so a start made during setup is returned at once; each call
			// takes the next queued start, so a second call on the same screen gets the one after
			// it.
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			if (started != null) {
				return started;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep lets work on other threads advance between looper steps.
			Thread.sleep(10);
		}
		throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing");
	}

	/** The first run as a new player makes it: splash, intro video, the step-source chooser (the pedometer), the main screen. */
	private static ActivityController<MainActivity> firstRun() throws Exception {
		FenbevexApplicationContext.getInstance().waitUntilInitialized(); // the data of an earlier test outlives it
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		ShadowActivity.IntentForResult intro = next(splash);
		assertEquals(IntroVideoActivity.class.getName(), intro.intent.getComponent().getClassName());
		// The intro must be started for a result with request code 201; the test answers that same
		// request through receiveResult below.
		assertEquals(201, intro.requestCode);
		Activity video = Robolectric.buildActivity(IntroVideoActivity.class, intro.intent).setup().get();
		// 3 s of looper time outlasts the 2 s media length from prepareHost, so the video
		// completes and the screen finishes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(video.isFinishing());
		assertTrue(FenbevexApplicationContext.getInstance().isVideoPlayed());
		// The result is delivered by hand through the shadow, and the next start is then expected
		// from the splash screen.
		shadowOf(splash).receiveResult(intro.intent, Activity.RESULT_OK, null);

		Intent start = next(splash).intent;
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(StartActivity.class, start).setup().get();
		// Choosing the built-in pedometer stores "0" as the progress sync id, the value
		// secondLaunchGoesStraightToTheMainScreen seeds to skip these steps.
		chooser.findViewById(R.id.buildInPedometerContainer).performClick();
		assertEquals("0", GameDataFactory.getInstance().getProgress().getSyncId());

		Intent main = next(chooser).intent;
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
		// One more second of looper time lets the main screen settle before tests inspect it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	@Test
	public void firstLaunchPlaysTheIntroThenAsksForTheStepSourceThenOpensTheHomeWorld() throws Exception {
		prepareHost();
		ActivityController<MainActivity> screen = firstRun();
		// Page 0 of the main pager must be the home page and actually be on screen.
		assertTrue(screen.get().mMainPageAdapter.getFragment(0) instanceof HomeFragment);
		assertTrue(screen.get().mMainPageAdapter.getFragment(0).getView().isShown());
		screen.pause().stop().destroy();
	}

	@Test
	public void aNewPlayerWalksToHatchTheEggThenNamesItAndPatsItForACrystal() throws Exception {
		FenbevexApplicationContext app = (FenbevexApplicationContext) RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// A step-counter sensor is registered before the first run, so its listeners exist to
		// receive the readings sent below.
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		prepareHost();
		ActivityController<MainActivity> screen = firstRun();
		HomeFragment home = (HomeFragment) screen.get().mMainPageAdapter.getFragment(0);
		// A new player starts at level 1 of the current world.
		assertEquals(1, GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue());

		float reading = 1000;
		// Each round sends the next cumulative counter value, 1001, 1002 and so on, and idles 100
		// ms, until the guide step leaves 0 or the reading reaches 3000, so at most 2000 events
		// (1001 to 3000).
		while (app.getUserGuideTutorialStep() == 0 && reading < 3000) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {++reading}).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The walk must have moved the guide to step 1, with more than 10 steps shown and the
		// level-up control visible.
		assertEquals(1, app.getUserGuideTutorialStep());
		assertTrue(Long.parseLong(text(home.getView(), R.id.detailDataTextView)) > 10);
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.levelupContainer).getVisibility());

		// Tapping the XP bar must raise the world to level 2 and start the hatch animation for a
		// result.
		home.getView().findViewById(R.id.xpProgressViewContainer).performClick();
		assertEquals(2, GameDataFactory.getInstance().getCurrentWorld().getCurrentLevel().intValue());
		Intent hatch = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		Activity levelUp = Robolectric.buildActivity(LevelUpAnimation.class, hatch).setup().get();
		assertTrue(text(levelUp.getWindow().getDecorView(), R.id.monsterHasHatchedTextView).contains(" has hatched!"));
		levelUp.findViewById(R.id.levelled_up_ok_container).performClick();
		assertTrue(levelUp.isFinishing());
		// The animation's result comes back as canceled, after which the main screen must ask for
		// the new monster's name in a dialog.
		shadowOf(screen.get()).receiveResult(hatch, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.dialog_title_enter_name_for_monster),
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleTextView));

		// Patting the monster yields items; the first one's callback field holds a BigNumber that
		// must be above zero.
		Array<?> items = HomeBackpackTest.patMonster(home);
		assertTrue(((BigNumber) HomeBackpackTest.field(items.get(0), "callback")).compareTo(0) > 0);
		screen.pause().stop().destroy();
	}

	@Test
	public void afterASignInFromTheMePageTheWalkIsStoredInThePlayersDatabase() throws Exception {
		FenbevexApplicationContext app = (FenbevexApplicationContext) RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		shadowOf(sensors).addSensor(counter);
		ServiceController<PedometerService> pedometer = prepareHost();
		// The clock makes the user id differ on every run.
		FacebookStandIn.setUser("fb-walker-" + System.nanoTime(), "Ann", "Lee", "female", "01/01/1991");
		ActivityController<MainActivity> screen = firstRun();

		// The Me tab shows page 3; once it settles, its login container opens a dialog whose OK
		// starts the settings screen.
		screen.get().findViewById(R.id.meTab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		((LoginDialogFragment) screen.get().mMainPageAdapter.getFragment(3)).getView().findViewById(R.id.loginContainer).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent me = next(screen.get()).intent;
		screen.pause().stop(); // the sign-in screens cover the main screen
		// The settings screen starts the social sign-in screen, and picking Facebook there starts
		// LoginActivity, which LoginTest.login runs to its end.
		Activity settings = Robolectric.buildActivity(FragmentWrapperActivity.class, me).setup().get();
		Activity social = Robolectric.buildActivity(FragmentWrapperActivity.class, next(settings).intent).setup().get();
		social.findViewById(R.id.facebookLoginServiceContainer).performClick();
		LoginTest.login(next(social).intent);
		// A signed-in player gets a database file named after their member id.
		assertTrue(app.getDaoSession().getDatabase().getPath().endsWith("fenbevex-" + app.getFenbevexUserId() + ".db"));

		// Android's part: the stopService ends the service only if nothing is bound to it, and the sign-in's startService then creates a new one.
		assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Drains every started-service intent and keeps the last one aimed at PedometerService, to
		// build the replacement from.
		Intent started = null;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			started = PedometerService.class.getName().equals(intent.getComponent().getClassName()) ? intent : started;
		}
		// With nothing bound, the stopped service is gone, so the old controller is destroyed and
		// a new one is created from the started intent, run through onStartCommand with flags 0
		// and start id 1, and registered for binding.
		if (shadowOf(app).getBoundServiceConnections().isEmpty()) {
			pedometer.destroy();
			pedometer = Robolectric.buildService(PedometerService.class, started).create().startCommand(0, 1);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PedometerService.class), pedometer.get().onBind(null));
		}
		// The main screen comes back to the front before the second walk.
		screen.restart().resume();
		// 30 readings, 5000 to 5029, each followed by 100 ms of looper time and a short real sleep
		// for other threads.
		for (float reading = 5000; reading < 5030; reading++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {reading}).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		long walked = 0;
		// The steps of all stored history rows are summed; any positive total means the walk
		// reached the signed-in player's database.
		for (History walk : app.getDaoSession().getHistoryDao().loadAll()) {
			walked += walk.getSteps();
		}
		assertTrue(walked > 0);
		screen.pause().stop().destroy();
	}

	/**
	 * Throws a ClassCastException if the view is not a TextView and a NullPointerException if no
	 * view under parent has that id.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void secondLaunchGoesStraightToTheMainScreen() throws Exception {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		prepareHost();
		// A played intro and sync id "0", written to the database, must send the splash screen
		// straight to the main screen.
		app.setVideoPlayed(true);
		GameDataFactory.getInstance().getProgress().setSyncId("0");
		app.getDaoSession().update(GameDataFactory.getInstance().getProgress());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(splash).intent.getComponent().getClassName());
		// The splash screen must finish itself after handing over.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anUntestedPhoneWithoutAStepCounterGoesToTheSensorTestFirst() throws Exception {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		app.setVideoPlayed(true);
		// Sync id "-1" with the intro already played must send the splash screen to the pedometer
		// sensor test instead.
		GameDataFactory.getInstance().getProgress().setSyncId("-1");
		app.getDaoSession().update(GameDataFactory.getInstance().getProgress());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(PedometerSensorTestActivity.class.getName(), next(splash).intent.getComponent().getClassName());
	}
}

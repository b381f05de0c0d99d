package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.di.GameDataFactory;
import app.shop.HomeFragment;

import com.fenbevex.android.service.PedometerService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;


public class LaunchTest extends ServerTest {

	/** What the host gives the app: media that plays (2 s) and the pedometer service the main screen binds to. */
	static void prepareHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		PedometerService service = Robolectric.buildService(PedometerService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), PedometerService.class), service.onBind(null));
	}

	/** Lets the main looper run (background threads too) until the screen starts another one. */
	private static ShadowActivity.IntentForResult next(Activity screen) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			if (started != null) {
				return started;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		throw new AssertionError(screen.getClass().getSimpleName() + " opened nothing");
	}

	@Test
	public void firstLaunchPlaysTheIntroThenAsksForTheStepSourceThenOpensTheHomeWorld() throws Exception {
		prepareHost();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		ShadowActivity.IntentForResult intro = next(splash);
		assertEquals(IntroVideoActivity.class.getName(), intro.intent.getComponent().getClassName());
		assertEquals(201, intro.requestCode);
		Activity video = Robolectric.buildActivity(IntroVideoActivity.class, intro.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(video.isFinishing());
		assertTrue(FenbevexApplicationContext.getInstance().isVideoPlayed());
		shadowOf(splash).receiveResult(intro.intent, Activity.RESULT_OK, null);

		Intent start = next(splash).intent;
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(StartActivity.class, start).setup().get();
		chooser.findViewById(R.id.buildInPedometerContainer).performClick();
		assertEquals("0", GameDataFactory.getInstance().getProgress().getSyncId());

		Intent main = next(chooser).intent;
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.get().mMainPageAdapter.getFragment(0) instanceof HomeFragment);
		assertTrue(screen.get().mMainPageAdapter.getFragment(0).getView().isShown());
		screen.pause().stop().destroy();
	}

	@Test
	public void secondLaunchGoesStraightToTheMainScreen() throws Exception {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		prepareHost();
		app.setVideoPlayed(true);
		GameDataFactory.getInstance().getProgress().setSyncId("0");
		app.getDaoSession().update(GameDataFactory.getInstance().getProgress());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(splash).intent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void anUntestedPhoneWithoutAStepCounterGoesToTheSensorTestFirst() throws Exception {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		app.setVideoPlayed(true);
		GameDataFactory.getInstance().getProgress().setSyncId("-1");
		app.getDaoSession().update(GameDataFactory.getInstance().getProgress());

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(PedometerSensorTestActivity.class.getName(), next(splash).intent.getComponent().getClassName());
	}
}

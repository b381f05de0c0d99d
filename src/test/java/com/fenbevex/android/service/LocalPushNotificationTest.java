/*
 * Checks the three local notices that LocalPushNotificationIntentServcie posts: one a day after
 * the app is left, one when accelerometer counting stops, and one after much experience is earned
 * in the background. Each test brings about its condition and then finds the intent that would
 * start the notice service. That is an alarm's saved intent, or one taken by startedNotice() from
 * the app's started services. notice() runs that intent, reads the posted notification and checks
 * that tapping it opens MainActivity.
 */
package com.fenbevex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import app.di.GameDataFactory;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.MainActivity;
import com.fenbevex.android.R;
import com.fenbevex.android.util.PedometerScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LocalPushNotificationTest {
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		PedometerService.sSuppressLocalPush = false; // static: an earlier test's logout may have set it
	}

	/** The next intent started for the notice service, skipping the app's start of the pedometer. */
	private Intent startedNotice() {
		// Each call takes the next started service, so any skipped intents are used up; the result
		// is null when none targets the notice service.
		Intent started = shadowOf(app).getNextStartedService();
		while (started != null && !LocalPushNotificationIntentServcie.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		return started;
	}

	/** Runs the notice service on the intent and returns the notice it posts. */
	private Notification notice(Intent started) {
		// The service is built and its intent handled on the test thread; the notice is then read
		// by its fixed id.
		Robolectric.buildService(LocalPushNotificationIntentServcie.class, started).create().get().onHandleIntent(started);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(LocalPushNotificationIntentServcie.NOTIFICATION_ID);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return notification;
	}

	private ServiceController<PedometerService> pedometer(int sensorType) throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Adds the sensor before the service is created, so the service has a sensor of this type
		// to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(sensorType));
		ServiceController<PedometerService> controller = Robolectric.buildService(PedometerService.class).create();
		// The listener appears only after create returns, so the test waits in real time until it
		// is registered.
		while (!shadowOf(sensors).hasListener(controller.get().stepCounter)) {
			Thread.sleep(10);
		}
		return controller;
	}

	@Test
	public void leavingTheAppPostsThe24HourNoticeADayLater() {
		ChosenMonster.choose("Bobo");
		app.pauseMusic(); // what the app runs once its last screen stops
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The gap between now plus 24 hours and the trigger time; anything from 0 up to a minute
		// allows for the time that passed since the alarm was set.
		long inADay = System.currentTimeMillis() + 24 * 60 * 60 * 1000L - alarm.getTriggerAtMs();
		assertTrue(inADay >= 0 && inADay < 60000);

		// Running the alarm's intent posts the away notice, which names the chosen monster, Bobo.
		Notification notification = notice(shadowOf(alarm.operation).getSavedIntent());
		assertEquals(app.getString(R.string.notification_collect_lots_of_crystals_when_you_are_away_title), shadowOf(notification).getContentTitle());
		assertTrue(shadowOf(notification).getBigText().toString().startsWith("Bobo has gathered"));
	}

	@Test
	public void accelerometerCountingStoppedInTheBackgroundIsNoticed() throws Exception {
		// Destroying a pedometer that counts with the accelerometer starts the notice service.
		pedometer(Sensor.TYPE_ACCELEROMETER).destroy();
		Notification notification = notice(startedNotice());
		assertEquals(app.getString(R.string.notification_exit_fenbevex_still_counting_steps_title), shadowOf(notification).getContentTitle());
	}

	@Test
	public void stepsWorthTenLevelsInTheBackgroundAreNoticedOnce() throws Exception {
		ChosenMonster.choose("Bobo");
		// Reset so the test can see the scheduler being started.
		PedometerScheduler.started = false;
		GameDataFactory.getInstance().getProgress().setExpEarned("1000000000000000000000000000000");
		pedometer(Sensor.TYPE_STEP_COUNTER);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		// Twelve step counter readings, 101 to 112, each one step higher than the last.
		for (int steps = 1; steps <= 12; steps++) {
			shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
					.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {100 + steps}).build());
		}
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = notice(startedNotice());
		assertEquals(app.getString(R.string.notification_earned_lots_of_exp_already_title), shadowOf(notification).getContentTitle());
		// The notice is posted once: no further start of the notice service follows.
		assertEquals(null, startedNotice());
		assertTrue(PedometerScheduler.started);
	}
}

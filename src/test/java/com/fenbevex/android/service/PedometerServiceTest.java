/*
 * Checks how PedometerService counts. Readings from a step counter or an accelerometer move the
 * detector to WALKING. They become one History row per day and one HistoryItem per walk, add to
 * the totals and earn experience. start() adds a sensor and waits until the service listens.
 * walk() sends one reading per step from the rising counter, then lets time pass until the
 * detector is IDLE again, which ends the walk.
 */
package com.fenbevex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.task.StepDetector.StepListener.StepState;

import com.fenbevex.android.ChosenMonster;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.HistoryItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {
	/**
	 * Milliseconds in 24 hours, used to move stored dates back one day.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private SensorManager sensors;
	private Sensor sensor;
	private PedometerService service;
	/**
	 * Step counter readings keep rising from 5000 across the walks of one test, one per step, as a
	 * hardware counter's would.
	 */
	private float counter = 5000;

	private void start(int sensorType) throws InterruptedException {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		app.waitUntilInitialized();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		sensor = ShadowSensor.newInstance(sensorType);
		shadowOf(sensors).addSensor(sensor);
		service = Robolectric.buildService(PedometerService.class).create().get();
		// Waits in real time, since the listener appears only after create returns.
		while (!shadowOf(sensors).hasListener(service.stepCounter)) {
			Thread.sleep(10);
		}
	}

	private void send(float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/** Step counter readings, one step each; then the walker stands still until the detector idles. */
	private void walk(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			send(++counter);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Sixteen seconds of looper time with no readings leave the walker standing still, and the
		// real wait then lets the detector reach IDLE, so each walk is finished before the next
		// begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		while (service.counterListener != StepState.IDLE) {
			Thread.sleep(50);
		}
	}

	private List<History> walks(DaoSession session) {
		// Oldest first, so index 0 is the earliest day.
		return session.getHistoryDao().queryBuilder().orderAsc(HistoryDao.Properties.timestampProperty).list();
	}

	@Test
	public void walksOnTwoDaysBecomeHistoryAndEarnExp() throws Exception {
		start(Sensor.TYPE_STEP_COUNTER);
		ChosenMonster.choose("Bobo");
		final List<String> heard = new ArrayList<String>();
		service.addStepListener(new PedometerService.StepListener() {
			public void onPrepareStep(long stepCount, int ind) { heard.add("prepare " + stepCount); }
			public void onWalkingStep(long stepCount, int ind) { heard.add("walk " + stepCount); }
			public void onStateChanged(StepState lastState, StepState state, long stepCount) { heard.add(state + " " + stepCount); }
		});
		DaoSession session = FenbevexApplicationContext.getInstance().getDaoSession();
		String expBefore = GameDataFactory.getInstance().getProgress().getExpEarned();

		// Two walks on the same day give one day row of 15 + 12 = 27 steps.
		walk(15);
		walk(12);
		// Moving the first row and the progress's today date back one day makes the next walk
		// start a new day, so its 14 steps go into a second row.
		History yesterday = walks(session).get(0);
		yesterday.setDateAdded(new Date(yesterday.getDateAdded().getTime() - DAY));
		session.getHistoryDao().update(yesterday);
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		progress.setTodayDate(progress.getTodayDate() - DAY);
		walk(14);

		List<History> days = walks(session);
		assertEquals(2, days.size());
		assertEquals(27L, (long) days.get(0).getSteps());
		assertEquals(14L, (long) days.get(1).getSteps());
		List<HistoryItem> items = session.getHistoryItemDao().loadAll();
		// One item per walk; the second item, the 12-step walk, belongs to the first day, and the
		// third item's duration is asserted as 14.
		assertEquals(3, items.size());
		assertEquals(days.get(0).getId(), items.get(1).getHistoryId());
		assertEquals(14L, (long) items.get(2).getDuration());
		// The current total is 27 + 14 = 41, while getTotalSteps is asserted as 14.
		assertEquals(41L, FenbevexApplicationContext.getInstance().getCurrentTotalSteps());
		assertEquals(14L, FenbevexApplicationContext.getInstance().getTotalSteps());
		assertTrue(new BigNumber(GameDataFactory.getInstance().getProgress().getExpEarned()).compareTo(new BigNumber(expBefore).getValue()) > 0);
		// The tenth to twelfth events heard: the ninth step is still a prepare step, the tenth
		// changes the state to WALKING, and the eleventh is a walking step.
		assertEquals(Arrays.asList("prepare 9", "WALKING 10", "walk 11"), heard.subList(9, 12));
	}

	@Test
	public void accelerometerSwingsCountAsSteps() throws Exception {
		start(Sensor.TYPE_ACCELEROMETER);
		// Forty readings that alternate 0 and 15 on the third axis, 300 ms of looper time apart,
		// are counted as walking and create one day row.
		for (int i = 0; i < 40; i++) {
			send(0, 0, i % 2 == 0 ? 0 : 15);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		assertEquals(StepState.WALKING, service.counterListener);
		assertEquals(1, FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao().count());
	}

	@Test
	public void injectedStepsCountAsStepCounterReadings() throws Exception {
		FenbevexApplicationContext.getInstance().setStepCounterLastNumber(5000);
		start(Sensor.TYPE_STEP_COUNTER);
		// Twenty injected steps after a last counter number of 5000 switch the state to WALKING at
		// once, and after the looper runs one walk item is stored.
		service.injectSteps(20);
		assertEquals(StepState.WALKING, service.counterListener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, FenbevexApplicationContext.getInstance().getDaoSession().getHistoryItemDao().count());
	}

	@Test
	public void bootStartsStepCounting() {
		FenbevexApplicationContext app = FenbevexApplicationContext.getInstance();
		// Drains the services the app started at launch, so the next service read is the one the
		// boot starts.
		while (shadowOf(app).getNextStartedService() != null) {
			// the app's own start of the counting at launch
		}
		// Sent to the app's own package, where a boot broadcast would reach its receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void resetCommandStartsCountingAgain() throws Exception {
		start(Sensor.TYPE_STEP_COUNTER);
		walk(12);
		service.onStartCommand(new Intent().putExtra(PedometerService.EXTRA_START_COMMAND, PedometerService.COMMAND_RESET), 0, 2);
		// The reset command registers the sensor listener again, so the test waits for it before
		// walking.
		while (!shadowOf(sensors).hasListener(service.stepCounter)) {
			Thread.sleep(10);
		}
		walk(11);
		// Steps from before and after the reset end up in the same day row: 12 + 11 = 23.
		assertEquals(23L, (long) walks(FenbevexApplicationContext.getInstance().getDaoSession()).get(0).getSteps());
	}
}

/*
 * Checks that each step source adds a day's steps to history and to the running total once, and
 * after that only their growth. The Ledongli test sends reports through LedongliIntentService to a
 * MainActivity that is bound to a real PedometerService. The Fitbit, Xiaomi and Google Fit tests
 * seed two days on the ServerTest server or in the Fitness library and run SyncTask through sync()
 * two or three times. They check the steps each run adds and, with stored(), the rows the runs
 * leave behind.
 */
package com.fenbevex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import app.di.GameDataFactory;
import app.fitbit.FitbitService;

import com.fenbevex.android.service.LedongliIntentService;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.SyncRecord;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import oauth.OAuthRequestToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;


public class StepImportTest extends ServerTest {
	/**
	 * Milliseconds in 24 hours (86,400,000); yesterday and the Google Fit sample times are counted
	 * back from today with it.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Formats in the JVM's default time zone, and the same formatter is handed to SyncTask, so the
	 * test's day texts and the sync's days come from one pattern.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final Date today = new Date();
	/**
	 * Keys for the two days seeded on the servers; each two-day sync in these tests is expected to
	 * store one row for each.
	 */
	private final String todayText = day.format(today), yesterdayText = day.format(new Date(today.getTime() - DAY));
	private FenbevexApplicationContext app;

	@Before
	public void init() {
		app = FenbevexApplicationContext.getInstance();
		// Blocks until the Application has finished starting, so its DAO session and game data can
		// be used.
		app.waitUntilInitialized();
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's wall clock (DateUtils.isToday) at the app's time
	}

	/** Runs blocking work off the main thread, as the app does, while the main looper delivers replies. */
	private <T> T offMain(Callable<T> work) throws Exception {
		// The work's result or exception is kept in the task; get hands it back and wraps a thrown
		// exception in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(work);
		new Thread(task).start();
		// The test thread keeps running the main looper every 5 ms until the work ends, so
		// anything the work posts there gets run; work that waits on such a post would otherwise
		// never finish.
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return task.get();
	}

	/** A sync of the last two days, as MainActivity starts it; returns the steps it added. */
	private long sync(final SyncRecord record) throws Exception {
		Object[] result = offMain(new Callable<Object[]>() {
			public Object[] call() {
				// Covers two days back from today and uses the game's player and the app's DAO
				// session; the returned array holds a success flag and then the steps added.
				return new SyncTask(null, record, 2, today, day, GameDataFactory.getInstance().getPlayer(), app.getDaoSession(), todayText).syncData();
			}
		});
		// A failed sync fails the test here rather than passing on its count.
		assertEquals(Boolean.TRUE, result[0]);
		return (Long) result[1];
	}

	private long stored(String source) {
		// Takes only this source's rows and requires exactly two, so a duplicated day trips the
		// size check; for Fitbit the sum ends as 3000 + 5600 = 8600.
		List<History> rows = app.getDaoSession().getHistoryDao().queryBuilder().where(HistoryDao.Properties.sourceProperty.eq(source)).list();
		assertEquals(2, rows.size());
		return rows.get(0).getSteps() + rows.get(1).getSteps();
	}

	/** A Ledongli report of today's steps, relayed by LedongliIntentService to the main screen. */
	private void ledongli(int steps) throws Exception {
		// Carries the same extras LedongliIntentServiceTest shows the service relaying: a step
		// count and the report time, here now.
		Intent report = new Intent().putExtra("step", steps).putExtra("time", today.getTime());
		Robolectric.buildService(LedongliIntentService.class, report).create().startCommand(0, 1);
		// Runs the main looper a hundred times with 10 ms real pauses, about a second, so the
		// relayed broadcast is handled before the next report.
		for (int wait = 0; wait < 100; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void ledongliReportsAddTheDaysNewStepsOnce() throws Exception {
		ChosenMonster.choose("Bobo");
		PedometerService pedometer = Robolectric.buildService(PedometerService.class).create().get();
		// MainActivity's bind to PedometerService receives this instance's binder, so the reports
		// reach a running pedometer.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PedometerService.class), pedometer.onBind(null));
		Robolectric.buildActivity(MainActivity.class).create();
		// The second 2400 is a repeat and adds nothing, and 3100 replaces it in the day's single
		// ledongli row, so the total is 3100, not 2400 + 2400 + 3100.
		ledongli(2400);
		ledongli(2400);
		ledongli(3100);
		List<History> rows = app.getDaoSession().getHistoryDao().queryBuilder().where(HistoryDao.Properties.sourceProperty.eq("ledongli")).list();
		assertEquals(1, rows.size());
		assertEquals(3100L, (long) rows.get(0).getSteps());
		assertEquals(3100, app.getCurrentTotalSteps());

		// a row restored from a backup without calories
		rows.get(0).setCalorie(null);
		app.getDaoSession().getHistoryDao().update(rows.get(0));
		// A report of 3500 still raises the total by 400 over the stored 3100 when the row has no
		// calorie value.
		ledongli(3500);
		assertEquals(3500, app.getCurrentTotalSteps());
	}

	@Test
	public void fitbitDaysAreAddedOnceAndThenOnlyTheirGrowth() throws Exception {
		// Yesterday has 3000 steps and today 5000, so the first sync adds 8000 and the second adds
		// nothing.
		server.fitbit.putDay(yesterdayText, 3000, 2.1, 150, 30);
		server.fitbit.putDay(todayText, 5000, 3.5, 250, 50);
		// The OAuth request and the exchange run off the main thread against the server, which
		// returns the token and secret the SyncRecord carries.
		OAuthRequestToken access = offMain(new Callable<OAuthRequestToken>() {
			public OAuthRequestToken call() {
				OAuthRequestToken request = FitbitService.getInstance().getToken();
				return FitbitService.getInstance().exchangeToken(request.getToken(), request.getTokenSecret(), "verifier");
			}
		});
		SyncRecord fitbit = new SyncRecord(null, null, access.getToken(), null, null, "1", "FITBIT1", access.getTokenSecret(), null);

		assertEquals(8000, sync(fitbit));
		assertEquals(0, sync(fitbit));
		// Today's count grows by 600 (5000 to 5600), and only that growth is added; the stored
		// days then sum to 3000 + 5600 = 8600, and today's progress shows 5600.
		server.fitbit.putDay(todayText, 5600, 3.9, 280, 55);
		assertEquals(600, sync(fitbit));
		assertEquals(8600, stored("fitbit"));
		assertEquals(8600, app.getCurrentTotalSteps());
		assertEquals(5600L, (long) GameDataFactory.getInstance().getProgress().getTodaySteps());
	}

	@Test
	public void xiaomiBandDaysAreAddedOnce() throws Exception {
		// 4200 steps yesterday and 1800 today give 6000 on the first sync and nothing on the
		// second.
		server.xiaomi.putDay(yesterdayText, 4200, 40, 3000, 160);
		server.xiaomi.putDay(todayText, 1800, 20, 1300, 70);
		SyncRecord band = new SyncRecord(null, null, "mi-token", "mi-mac", null, "7", "1000001", null, null);

		assertEquals(6000, sync(band));
		assertEquals(0, sync(band));
		assertEquals(6000, stored("xiaomi"));
	}

	@Test
	public void googleFitDaysAreAddedOnce() throws Exception {
		// Clears any samples an earlier test left in the Fitness library, so only the two below
		// count.
		Fitness.clearData();
		// Midnight in the default time zone; the samples fall an hour into yesterday (2500 steps)
		// and a minute into today (700), 3200 in all.
		long midnight = day.parse(todayText).getTime();
		Fitness.addSample(DataType.TYPE_STEP_COUNT_DELTA, midnight - DAY + 3600000, midnight - DAY + 7200000, 2500);
		Fitness.addSample(DataType.TYPE_STEP_COUNT_DELTA, midnight + 60000, midnight + 120000, 700);
		SyncRecord fit = new SyncRecord(null, null, null, null, null, "100", null, null, null);

		assertEquals(3200, sync(fit));
		assertEquals(0, sync(fit));
		assertEquals(3200, stored("googlefit"));
	}
}

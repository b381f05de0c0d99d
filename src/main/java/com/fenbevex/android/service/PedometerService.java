/*
 * Runs a long-lived step-counting service. onCreate picks the hardware step counter, or the
 * accelerometer when there is none, wraps a StepDetector around WalkTrackingListener, holds a
 * partial wake lock, and starts sensor registration on a SensorStartThread. Step updates reach
 * PedometerHandler as MSG_UPDATE_STEPS, which calls updateTodayRecord to merge each HistoryItem
 * onto previousRecord, persist the result and update app-wide totals. While todayRecord is null,
 * these updates are skipped. A reset command clears both records, unregisters and resets the
 * detector, then starts counting again.
 */
package com.fenbevex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryItem;
import com.fenbevex.android.util.PedometerScheduler;

import app.task.StepDetector;
import app.di.GameDataFactory;
import app.crystal.BigNumber;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PedometerService extends Service {
	public static final int COMMAND_RESET = 100;
	public static final String EXTRA_START_COMMAND = "intent_key_start_command";

	private static final String TAG = "com.fenbevex.android.service.PedometerService";

	protected static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000;

	public static final int MSG_UPDATE_STEPS = 103;

	/**
	 * onDestroy reads this and then sets it back to false, so each true value suppresses the
	 * service-down notice for one destruction only.
	 */
	public static boolean sSuppressLocalPush = false;

	public interface StepListener extends StepDetector.StepListener {
	}

	public class LocalBinder extends Binder {
		public PedometerService getService() {
			return PedometerService.this;
		}
	}

	private PowerManager.WakeLock wakeLock;

	SensorManager sensorManager;
	Sensor stepSensor;
	StepDetector stepCounter;
	long lastTotalSteps = 0;
	long lastTimestamp = 0;
	ArrayList<StepListener> stepListeners = new ArrayList<StepListener>();

	StepDetector.StepListener.StepState counterListener;
	History todayRecord;
	History previousRecord;
	DaoSession stepDao;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Created while the service is constructed on the main thread, so handleMessage and
	 * updateTodayRecord run there.
	 */
	Handler handler = new PedometerHandler(this);

	private StepDetector.StepListener sensorListener = new WalkTrackingListener(this);

	private final IBinder binder = new LocalBinder();

	/**
	 * Running total used only by injectSteps. Two calls with 5 and 3 put 5, then 8, into
	 * values[0].
	 */
	public long totalSteps = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Get default step counter sensor or accelerometer when step counter
		// is not supported.
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		if (stepSensor != null) {
			// Step detector sensor.
			Log.e("PedometerService", "Haha, you have step detector sensor!!!");
		} else {
			// Accelerometer.
			stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// stepCounter must exist before startCounting and before any reset in onStartCommand,
		// which use it without a null check.
		stepCounter = new StepDetector(sensorListener);

		acquireWakeLock();

		startCounting();
	}

	/**
	 * Starting Sensor Listen Service
	 */
	private void startCounting() {
		new SensorStartThread(this).start();
	}

	BigNumber computeValue(long steps) {
		return GameDataFactory.getInstance().getOwnedBonusCopy()
				.multiply(new BigDecimal(steps));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A missing extra reads as 0, which falls to default and does nothing.
			int intExtra = intent.getIntExtra(PedometerService.EXTRA_START_COMMAND, 0);
			switch (intExtra) {
				case PedometerService.COMMAND_RESET:
					if (todayRecord != null) {
						todayRecord = null;
						previousRecord = null;
					}
					sensorManager.unregisterListener(stepCounter);
					stepCounter.reset();
					startCounting();
					break;

				default:
					break;
			}
		}

		// START_STICKY lets the system recreate the service after it is killed. The redelivered
		// intent may be null, which the check above allows.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	private void stopCounting() {
		if (stepCounter != null) {
			stepCounter.clearListener(sensorListener);
			sensorManager.unregisterListener(stepCounter);
		}
	}

	/**
	 * Builds a SensorEvent through reflection, typed as the step counter, and feeds it straight to
	 * stepCounter. values[0] carries the running injected total, not the delta. Failures are only
	 * printed.
	 */
	public void injectSteps(int steps) {
		try {
			Constructor<?> sensorEventCons = Class.forName("android.hardware.SensorEvent").getDeclaredConstructor(int.class);
			sensorEventCons.setAccessible(true);
			SensorEvent event = (SensorEvent) sensorEventCons.newInstance(2);

			Constructor<?> sensorCons = Class.forName("android.hardware.Sensor").getDeclaredConstructor();
			sensorCons.setAccessible(true);
			Sensor sensor = (Sensor) sensorCons.newInstance();

			setPrivateField(sensor, "mType", Sensor.TYPE_STEP_COUNTER);

			event.sensor = sensor;
			event.timestamp = System.currentTimeMillis();
			totalSteps += steps;
			event.values[0] = totalSteps;

			stepCounter.onSensorChanged(event);

		} catch (ClassNotFoundException | NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void setPrivateField(Object obj, String fieldName, Object newValue) throws NoSuchFieldException,
			IllegalAccessException {
		// getDeclaredField searches only the runtime class itself, not superclasses, so fieldName
		// must be declared directly on that class.
		Field field = findDeclaredField(obj, fieldName);
		field.setAccessible(true);
		field.set(obj, newValue);
	}

	private Field findDeclaredField(Object object, String fieldName) throws NoSuchFieldException {
		return object.getClass().getDeclaredField(fieldName);
	}

	public void addStepListener(StepListener listener) {
		// Adding the same listener again is ignored, and removing one that is absent changes
		// nothing.
		if (!stepListeners.contains(listener)) {
			stepListeners.add(listener);
		}
	}

	public void removeStepListener(StepListener listener) {
		stepListeners.remove(listener);
	}

	@Override
	public void onDestroy() {
		// The service-down notice needs all three conditions: not suppressed, no activity running,
		// and the accelerometer fallback in use.
		if (!sSuppressLocalPush && FenbevexApplicationContext.getInstance().areAllActivitiesStopped() &&
				stepSensor != null && stepSensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			LocalPushNotificationIntentServcie.notifyServiceDown(this);
		}

		sSuppressLocalPush = false;

		stopCounting();
		// Releases the single wake lock acquired in onCreate.
		wakeLock.release();
		super.onDestroy();
	}

	private void acquireWakeLock() {
		// Acquires wakelock.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"com.fenbevex.android.service.PedometerService");
		wakeLock.acquire();
	}

	void updateTodayRecord(HistoryItem newHistoryItem) {
		if (todayRecord == null) {
			// Wait until this is initialized
		} else {
			// These deltas against the current todayRecord must be computed before its calorie
			// and steps are overwritten below. After that they would always be zero.
			float speed = (float) (previousRecord.getCalorie() + newHistoryItem.getSpeed() - todayRecord.getCalorie());
			// Example: previousRecord steps 1000, item duration 50 and todayRecord steps 1030 give
			// 20, the steps added since the last update.
			long duration = previousRecord.getSteps() + newHistoryItem.getDuration() - todayRecord.getSteps();

			// Each total is previousRecord's value plus the item's. Item speed adds to calorie,
			// item source to exp, item calorie to distance, item duration to steps, and the item's
			// started-to-added time span to duration.
			todayRecord.setCalorie(previousRecord.getCalorie() + newHistoryItem.getSpeed());


			todayRecord.setExp(new BigNumber(previousRecord.getExp()).add(new BigNumber(newHistoryItem.getSource())).toPlainString());
			todayRecord.setDistance(previousRecord.getDistance() + newHistoryItem.getCalorie());
			todayRecord.setDuration(previousRecord.getDuration() + newHistoryItem.getDateAdded().getTime() - newHistoryItem.getDateStarted().getTime());

			Date now = new Date();
			todayRecord.setDateAdded(now);
			// sessionDate uses the "yyyy-MM-dd" format held in dateFormat.
			todayRecord.setSessionDate(dateFormat.format(now));

			todayRecord.setSteps(previousRecord.getSteps() + newHistoryItem.getDuration());

			// Calculate average speed
			if (todayRecord.getDuration() != 0) {
				// duration is in milliseconds. Example: duration 120000 is 2 minutes, and distance 10 gives
				// 10 / 2 × 3.6 = 18.
				todayRecord.setSpeed(todayRecord.getDistance() / (todayRecord.getDuration() / 60000f) * 3.6);
			}

			// Update database
			stepDao.update(todayRecord);

			// Update current statistics
			FenbevexApplicationContext.getInstance().addSteps(duration, speed);
			// The running total grows by the same step delta passed to addSteps.
			FenbevexApplicationContext.getInstance().setCurrentTotalSteps(FenbevexApplicationContext.getInstance().getCurrentTotalSteps() + duration);

			// Update current stats
			if (GameDataFactory.getInstance().getProgress() != null) {
				CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
				stepDao.update(currentStats);

				Monster world = GameDataFactory.getInstance().getCurrentWorld();
				// Checked only when no activity is running, the scheduler flag is not yet set, and
				// a world exists. Setting the flag below stops the same notice from firing on
				// later updates.
				if (FenbevexApplicationContext.getInstance().areAllActivitiesStopped() && !PedometerScheduler.started && world != null) {
					BigNumber totalExp = FenbevexApplicationContext.getInstance().getLastShowedExp();
					// Walks ten levels from the current one; level 3 gives i = 3 through 12. Each
					// level's exp is passed to totalExp.add.
					for (int i = world.getCurrentLevel(); i < world.getCurrentLevel() + 10; i++) {
						totalExp.add(GameDataFactory.getInstance().getMonsterExp(world.getOrder(), i));
					}

					// compareTo > -1 means earned exp is at least totalExp minus 1. With totalExp
					// 500, earned exp 499 already posts the notice.
					if (new BigNumber(currentStats.getExpEarned()).compareTo(totalExp.subtract(new BigNumber("1")).normalize()) > -1) {
						LocalPushNotificationIntentServcie.notifyEnoughExp(this);

						// Update started flag
						PedometerScheduler.started = true;
					}
				}
			}
		}
	}

}

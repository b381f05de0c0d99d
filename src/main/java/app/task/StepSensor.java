/*
 * Measures how fast accelerometer events arrive over a fixed window. start takes a wake lock,
 * registers for accelerometer events, resets the shared SpeedCounter and schedules a
 * SpeedSampleTask two seconds later. Each event only bumps the counter; the task reads the rate,
 * calls stop and reports a category. stop must follow start, since the timer and the wake lock are
 * created there.
 */
package app.task;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.fenbevex.android.FenbevexApplicationContext;

import java.util.Timer;

public class StepSensor implements SensorEventListener {

    public static final String TAG = StepSensor.class.getSimpleName();

    private static StepSensor instance;

    private SensorManager sensorManager;

    private Sensor stepSensor;

    /**
     * Shared with SpeedSampleTask, which reads and resets it from the timer thread.
     */
    SpeedCounter speedCounter = new SpeedCounter();

    private Timer timer;

    private PowerManager.WakeLock wakeLock;

    /**
     * Listener configured with speed notifications.
     */
    public interface SpeedListener {

        void onCategory(int category);
    }

    public StepSensor() {
        this.sensorManager = (SensorManager) FenbevexApplicationContext.getInstance().getSystemService(Context.SENSOR_SERVICE);
        this.stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) FenbevexApplicationContext.getInstance().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running during the window even if the screen turns
        // off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        wakeLock.release();
    }

    /**
     * Returns the singleton instance.
     */
    public static StepSensor getInstance() {
        if (instance == null) {
            instance = new StepSensor();
        }
        return instance;
    }


    /**
     * Called on each accelerometer reading. Increments the internal event
     * counter.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        speedCounter.increment();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Starts the sensor. After two seconds the listener receives a speed
     * category and the sensor is stopped.
     */
    public void start(final SpeedListener speedListener) {
        acquireWakeLock();
        // The last argument is the requested sampling period in microseconds, 50 ms or about 20
        // events per second; the counter is reset after registering so the window starts here.
        sensorManager.registerListener(this, stepSensor, 50000);
        speedCounter.reset();
        timer = new Timer();
        timer.schedule(new SpeedSampleTask(this, speedListener), 2000);
    }

    /**
     * Stops the sensor.
     */
    public void stop() {
        timer.cancel();
        sensorManager.unregisterListener(this);
        releaseWakeLock();
    }

}

/*
 * Turns sensor events into a step count and a walking state for one listener. Accelerometer
 * readings are averaged into a single value whose turning points are tracked. A swing between a
 * peak and a trough counts as a step when it is large enough, similar in size to the previous
 * swing and far enough in time from the last step. Hardware step-counter events instead add the
 * difference from the last stored total. Both paths move the state from IDLE through PREPARE
 * (under ten steps) to WALKING, and a watchdog thread started in the constructor returns it to
 * IDLE after a pause.
 */
package app.task;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.fenbevex.android.FenbevexApplicationContext;

import app.task.StepDetector.StepListener.StepState;

/**
 * Detects steps and notifies the listener (that implements StepListener).
 */
public class StepDetector implements SensorEventListener {

    /**
     * Idle timeouts read by StateWatchdog: 3 s without a step while in PREPARE, 15 s in any other
     * non-idle state.
     */
    public static final int PREPARE_TIMEOUT_MS = 3000;
    public static final int WALKING_TIMEOUT_MS = 15000;

    /**
     * Swing amplitude boundaries in averaged units, each about 1.5 times the one before; a swing
     * above THRESHOLD_n but not above THRESHOLD_n+1 falls in class n, and several of them also
     * serve as the adaptive step threshold.
     */
    public static final float	THRESHOLD_1			= 1.97f;
    public static final float	THRESHOLD_2			= 2.96f;
    public static final float	THRESHOLD_3			= 4.44f;
    public static final float	THRESHOLD_4			= 6.66f;
    public static final float	THRESHOLD_5			= 10f;

    public static final float	THRESHOLD_6			= 15f;
    public static final float	THRESHOLD_7			= 22.5f;
    public static final float	THRESHOLD_8			= 33.75f;
    public static final float	THRESHOLD_9			= 50.62f;

    public static final int DEFAULT_INTERVAL_MS	= 500;
    /**
     * Minimum gap in ms since the last step for amplitude classes 1 to 9, checked by
     * isIntervalPassed; bigger swings may follow sooner, from 600 ms down to 400 ms.
     */
    public static final int	INTERVAL_MS_1			= 600;
    public static final int INTERVAL_MS_2 = 580;
    public static final int INTERVAL_MS_3 = 550;
    public static final int INTERVAL_MS_4 = 520;
    public static final int INTERVAL_MS_5 = 500;
    public static final int INTERVAL_MS_6 = 480;
    public static final int INTERVAL_MS_7 = 450;
    public static final int INTERVAL_MS_8 = 430;
    public static final int INTERVAL_MS_9 = 400;

    private static final String TAG = "StepDetector";
    private static final boolean DEBUG_ENABLED = true;

    public static final String STORAGE_DIR = Environment
            .getExternalStorageDirectory()
            .toString() + "/Fenbevex";

    /**
     * Package-visible so StateWatchdog can notify it; while it is null, events are still processed
     * but nobody is told.
     */
    StepListener		listener;

    // minimum amplitude a peak must exceed to count as a step

    private float				threshold			= THRESHOLD_5;
    
    /**
     * Equals 240; each axis reading is scaled by smoothingCoeffs[1] and shifted by this value.
     */
    private float				mYOffset			= 480 * 0.5f;

    /**
     * Index 0 of these arrays carries state between events: the previous average, the previous
     * direction, the last trough (row 0) and peak (row 1), and the previous swing amplitude.
     */
    private float[]				recentAverages		= new float[6];
    private float[]				smoothingCoeffs		= new float[2];
    private float[]				directions			= new float[6];
    private float[][]			peakValues			= {new float[6], new float[6]};
    private float[]				amplitudes			= new float[6];
    
    /**
     * Extreme type (0 trough, 1 peak) that ended the last accepted step; -1 at start or after a
     * rejected swing, which lets either type count next.
     */
    private int					lastStepIndex		= -1;
    
    /**
     * Package-visible so StateWatchdog can zero it; it grows by one per accelerometer step or by
     * the hardware counter delta.
     */
    long						stepCount			= 0;
    
    /** last value reported by the hardware step counter */
    private long				lastTotalSteps		= 0;

    /**
     * Uptime in milliseconds of the last recognized step, 0 when none
     */
    long						lastStepTimeMillis	= 0;
    
    /**
     * Written both here and by StateWatchdog.
     */
    StepState					state				= StepState.IDLE;

    /**
     * Creates the detector and starts the watchdog that falls back to the idle
     * state.
     *
     * @param listener
     */
    public StepDetector(StepListener listener) {
        smoothingCoeffs[0] = -(mYOffset * 0.05098581f);
        // With mYOffset at 240 this coefficient is -4, so each axis contributes 240 - 4 * reading.
        smoothingCoeffs[1] = -(mYOffset * (1f / 60f));

        // Restores the last hardware step-counter total, so deltas continue across detector
        // instances.
        lastTotalSteps = FenbevexApplicationContext.getInstance().getStepCounterLastNumber();
        setListener(listener);
    
        // initialize watchdog for state transition
        StateWatchdog watchdog = new StateWatchdog(this);
        // Each constructed detector starts its own watchdog thread, which polls until it is
        // interrupted.
        watchdog.start();

    }
    
    /**
     * Threshold settings.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }
    
    private void setListener(StepListener listener) {
        this.listener = listener;
    }
    
    public boolean hasListener() {
        return listener != null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Every event is printed with its values, sensor type and timestamp before the lock is
        // taken.
        String log = "";
        for (int i = 0; i < event.values.length; i++) {
            log += event.values[i] + ", ";
        }
        System.out.println(log + event.sensor.getType() + ", " + event.timestamp);
        // Event handling runs under this detector's monitor; lastState captures the state before
        // this event so that a change can be reported once at the end.
        synchronized (this) {
            StepState lastState = state;
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float accZ = 0;
                // Example with readings (0, 0, 9.81): the three terms sum to 720 - 39.24 = 680.76,
                // giving an average of 226.92; a larger total acceleration gives a smaller
                // average.
                for (int i = 0; i < 3; i++) {
                    float val;
                    val = event.values[i];
                    accZ += mYOffset + val * smoothingCoeffs[1];
                }

                float currentAverage = accZ / 3f;
                // 1 if the average rose, -1 if it fell, 0 if unchanged.
                int direction = currentAverage > recentAverages[0] ? 1 : currentAverage < recentAverages[0] ? -1 : 0;
                // True when the direction flipped sign, which makes recentAverages[0] a turning
                // point; it is also true when both the new and the previous direction are 0.
                if (direction == -directions[0]) {
                    // Direction changed
                    int extType = (direction > 0 ? 0 : 1);
                    peakValues[extType][0] = recentAverages[0];
                    // The swing is the distance between this extreme and the most recent extreme
                    // of the other type.
                    float diff = Math.abs(peakValues[extType][0] - peakValues[1 - extType][0]);
                    // Only swings above THRESHOLD_4 are evaluated, so ind below is at least 4
                    // here; smaller swings only update amplitudes[0].
                    if (diff > THRESHOLD_4) {

                        // The threshold adapts to the steps counted so far: 6.66 under 10, 10
                        // under 30, 6.66 under 40, 15 under 50, 22.5 under 80, 6.66 under 100,
                        // 2.96 under 150, else 10. It is set before the comparison below, so it
                        // already applies to this swing.
                        if (stepCount < 10) {
                            setThreshold(THRESHOLD_4);
                        } else if (stepCount < 20) {
                            setThreshold(THRESHOLD_5);
                        } else if (stepCount < 30) {
                            setThreshold(THRESHOLD_5);
                        } else if (stepCount < 40) {
                            setThreshold(THRESHOLD_4);
                        } else if (stepCount < 50) {
                            setThreshold(THRESHOLD_6);
                        } else if (stepCount < 80) {
                            setThreshold(THRESHOLD_7);
                        } else if (stepCount < 100) {
                            setThreshold(THRESHOLD_4);
                        } else if (stepCount < 150) {
                            setThreshold(THRESHOLD_2);
                        } else {
                            setThreshold(THRESHOLD_5);
                        }

                        // The swing must lie strictly between two thirds and three times the
                        // previous swing; with a previous swing of 12, only values in (8, 36)
                        // pass. While the previous swing is 0, no swing passes.
                        boolean isAlmostAsLargeAsPrevious = diff > amplitudes[0] * 2f / 3f;
                        boolean isPreviousLargerThanCurrent = amplitudes[0] > diff / 3f;
                        // A step ending on the opposite extreme type from the last accepted one is
                        // rejected, so steps are matched trough to trough or peak to peak.
                        boolean isNotContra = (lastStepIndex != 1 - extType);

                        // evaluate threshold and notify step
                        int ind = 1;// DEFAULT
                        if (diff > THRESHOLD_2) {
                            if (diff > THRESHOLD_3) {
                                if (diff > THRESHOLD_4) {
                                    if (diff > THRESHOLD_5) {
                                        if (diff > THRESHOLD_6) {
                                            if (diff > THRESHOLD_7) {
                                                if (diff > THRESHOLD_8) {
                                                    if (diff > THRESHOLD_9) {
                                                        ind = 9;
                                                    } else {
                                                        ind = 8;
                                                    }
                                                } else {
                                                    ind = 7;
                                                }
                                            } else {
                                                ind = 6;
                                            }
                                        } else {
                                            ind = 5;
                                        }
                                    } else {
                                        ind = 4;
                                    }
                                } else {
                                    ind = 3;
                                }
                            } else {
                                ind = 2;
                            }
                        }
                        // Timing and the adaptive threshold must both pass before the shape
                        // checks; failing either leaves lastStepIndex unchanged.
                        if (isIntervalPassed(ind) && diff > threshold) {
                            if (isAlmostAsLargeAsPrevious && isPreviousLargerThanCurrent && isNotContra) {
                                lastStepIndex = extType;
                                lastStepTimeMillis = SystemClock.uptimeMillis();
                                Log.i("StepDetector", "step lastStepTimeStamp = " + lastStepTimeMillis);
                                stepCount++;
                                // Under 10 steps the detector is in PREPARE and reports each step.
                                // The tenth step switches to WALKING without a step callback, and
                                // its state change is reported below. Later steps are reported as
                                // walking steps.
                                if (stepCount < 10) {
                                    state = StepState.PREPARE;
                                    if (listener != null) {
                                        listener.onPrepareStep(stepCount, ind);
                                    }
                                } else if (stepCount == 10) {
                                    state = StepState.WALKING;
                                } else {
                                    state = StepState.WALKING;
                                    if (listener != null) {
                                        listener.onWalkingStep(stepCount, ind);
                                    }
                                }
                            } else {
                                // A swing that passes size and timing but fails the shape checks
                                // clears lastStepIndex, so the next step may end on either extreme
                                // type.
                                lastStepIndex = -1;
                            }
                        }
                    }
                    // Stored for every turning point, evaluated or not, so the next swing is
                    // compared with this one.
                    amplitudes[0] = diff;
                }
                // Updated on every accelerometer event, whether or not it is a turning point.
                directions[0] = direction;
                recentAverages[0] = currentAverage;
            } else if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The hardware counter reports a running total, so only the difference from
                // lastTotalSteps is added.
                Log.e(TAG, "step detector -> value[0]=" + event.values[0]);
                lastStepTimeMillis = SystemClock.uptimeMillis();
                // With no stored total, the total is set one below the reading so this first event
                // adds one step.
                if (lastTotalSteps == 0) {
                    lastTotalSteps = (long) (event.values[0] - 1);
                }
                // Example: a stored 100 and a reading of 103 add 3; a reading of 4 below a stored
                // 500, as when the total restarts, adds the whole 4.
                stepCount += event.values[0] > lastTotalSteps || event.values[0] == lastTotalSteps ? event.values[0]
                        - lastTotalSteps : event.values[0];
                lastTotalSteps = (long) event.values[0];
                // The new total is persisted through the application context so the next detector
                // continues from it.
                FenbevexApplicationContext.getInstance().setStepCounterLastNumber(lastTotalSteps);
                if (stepCount < 10) {
                    state = StepState.PREPARE;
                    if (listener != null) {
                        listener.onPrepareStep(stepCount, 0);
                    }
                } else if (stepCount == 10) {
                    state = StepState.WALKING;
                } else {
                    state = StepState.WALKING;
                    // Passing ten steps straight from IDLE reports the state change here instead
                    // of a walking step; setting lastState to WALKING stops the check below from
                    // reporting it twice.
                    if (lastState == StepState.IDLE) {
                        if (listener != null) {
                            listener.onStateChanged(lastState, state, stepCount);
                        }
                        lastState = StepState.WALKING;
                    } else if (listener != null) {
                        listener.onWalkingStep(stepCount, 0);
                    }
                }
            }
            // Reports any state change from either sensor path once, with the count after this
            // event.
            if (lastState != state) {
                if (listener != null) {
                    listener.onStateChanged(lastState, state, stepCount);
                }
            }
        }
    }

    /**
     * Returns whether more than the class's minimum gap has passed since lastStepTimeMillis; while
     * that is 0 (no step yet, or after a reset) the gap is the whole uptime, so any class from 1
     * to 9 passes. Any ind outside 1 to 9 returns false.
     */
    private boolean isIntervalPassed(int ind) {
        boolean result = true;
        long timeStart = SystemClock.uptimeMillis();
        long diff = timeStart - lastStepTimeMillis;
        switch (ind) {
            case 1:
                if (diff > INTERVAL_MS_1) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 2:
                if (diff > INTERVAL_MS_2) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 3:
                if (diff > INTERVAL_MS_3) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 4:
                if (diff > INTERVAL_MS_4) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 5:
                if (diff > INTERVAL_MS_5) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 6:
                if (diff > INTERVAL_MS_6) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 7:
                if (diff > INTERVAL_MS_7) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 8:
                if (diff > INTERVAL_MS_8) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 9:
                if (diff > INTERVAL_MS_9) {
                    result = true;
                } else {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e(TAG, "onAccuracyChanged " + sensor + ", " + accuracy);
    
    }
    
    /**
     * Clears an added listener
     */
    public void clearListener(StepListener csListener) {
        // Drops the current listener whatever argument is given.
        listener = null;
    }

    /**
     * Resets the state and step count.
     */
    public void reset() {
        // Only the count, timestamp and state are cleared; lastTotalSteps, the threshold and the
        // swing history remain, and no state change is reported.
        stepCount = 0;
        lastStepTimeMillis = 0;
        state = StepState.IDLE;
    }

    /**
     * Callbacks run from onSensorChanged and, for onStateChanged, also from the StateWatchdog
     * thread.
     */
    public interface StepListener {
        /**
         * Called for a step counted before walking is recognized.
         *
         * @param stepCount total steps counted so far
         * @param ind       amplitude class of the step (1 to 9), 0 for the
         *                  hardware step counter
         */
        void onPrepareStep(long stepCount, int ind);

        /**
         * Called for each step after the tenth, with the total count and the amplitude class (0
         * from the hardware counter).
         */
        void onWalkingStep(long stepCount, int ind);

        enum StepState {
            PREPARE,
            WALKING,
            RUNNING,
            IDLE;
        }

        /**
         * Reports a transition with the states before and after; after a watchdog timeout the
         * count passed is 0.
         */
        void onStateChanged(StepState lastState, StepState state, long stepCount);

    }

}

/*
 * Background thread that every five seconds checks whether the detector has gone too long without
 * a step; if so it clears the count and timestamp, sets the state to IDLE and reports that change
 * to the listener. It runs until it is interrupted.
 */
package app.task;

import android.os.SystemClock;

import app.task.StepDetector.StepListener;

class StateWatchdog extends Thread {
    final StepDetector detector;

    StateWatchdog(StepDetector detector) {
        super();
        this.detector = detector;
    }

    @Override
    public void run() {
        // Polls until the thread is interrupted, then exits.
        for (; ; ) {
            if (detector.state != StepListener.StepState.IDLE) {
                // PREPARE times out after 3 s and any other non-idle state after 15 s; with a 5 s
                // poll the reset can come up to 5 s later than that.
                if (SystemClock.uptimeMillis() - detector.lastStepTimeMillis
                        > (detector.state == StepListener.StepState.PREPARE ? StepDetector.PREPARE_TIMEOUT_MS : StepDetector.WALKING_TIMEOUT_MS)) {
                    StepListener.StepState lastState = detector.state;
                    detector.lastStepTimeMillis = 0;
                    detector.stepCount = 0;
                    detector.state = StepListener.StepState.IDLE;
                    if (detector.listener != null) {
                        detector.listener.onStateChanged(lastState, detector.state, detector.stepCount);
                    }
                }
            }
            try {
                sleep(1000 * 5);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}

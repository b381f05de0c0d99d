/*
 * Timer task that samples the owner's event rate once, turns it into a speed category, stops the
 * owner and then reports the category to the listener.
 */
package app.task;

import java.util.TimerTask;

class SpeedSampleTask extends TimerTask {
    final StepSensor owner;
    final StepSensor.SpeedListener speedListener;

    SpeedSampleTask(StepSensor owner, StepSensor.SpeedListener speedListener) {
        super();
        this.owner = owner;
        this.speedListener = speedListener;
    }

    @Override
    public void run() {
        int category;
        {
            double speed = owner.speedCounter.getCadence();
            owner.speedCounter.reset();
            // Example: 10 events in 2000 ms give 5.0, so category 1; the -1 returned when no time
            // has elapsed gives 0.
            if (speed > 7.9) {
                category = 3;
            } else if (speed > 1.9) {
                category = 1;
            } else {
                category = 0;
            }
            owner.stop();
            speedListener.onCategory(category);
        }
    }
}

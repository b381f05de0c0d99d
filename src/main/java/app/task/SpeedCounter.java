package app.task;

/**
 * Used to count the speed walking.
 */
public class SpeedCounter {

    private long stepCount;

    private long startTime;

    /**
     * Overwritten on each getCadence() call.
     */
    private double elapsed = 0;

    public SpeedCounter() {
        super();
        stepCount = 0;
        startTime = 0;
    }

    /**
     * Returns the counted events per second since the last call to
     * {@link #reset()}, or -1 if no time has elapsed.
     */
    public double getCadence() {
        long endTime = System.currentTimeMillis();
        elapsed = endTime - startTime;
        // If reset() was never called, startTime is 0 and the window spans the whole epoch, which
        // gives a rate near zero.
        if (endTime > 0 && elapsed > 0) {
            // Example: 60 events over 2000 ms gives 1000 / 2000 * 60 = 30 per second.
            return (1000.0 / elapsed * stepCount);
        }
        return -1;
    }

    /**
     * Returns the number of elapsed milliseconds since the last call to
     * {@link #reset()}.
     */
    public double getElapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Increases the {@link #stepCount} by one.
     */
    public void increment() {
        stepCount++;
    }

    /**
     * Resets the step count to zero and sets the start time to now.
     */
    public void reset() {
        stepCount = 0;
        startTime = System.currentTimeMillis();
    }
}

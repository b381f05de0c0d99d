/*
 * Each time the timer fires, it asks the fragment to pulse its experience button and then its step
 * text.
 */
package app.shop;

import java.util.TimerTask;

class PeriodicUpdateTask extends TimerTask {
    final HomeFragment fragment;

    PeriodicUpdateTask(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pulseExpButton();
        fragment.pulseStepText();
    }
}

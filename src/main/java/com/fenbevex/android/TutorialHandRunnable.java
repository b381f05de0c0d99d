/*
 * When run, calls MainActivity's showTutorialHandPointDownOverlay with 1 as its argument.
 */
package com.fenbevex.android;

class TutorialHandRunnable implements Runnable {
    final MainActivity activity;

    TutorialHandRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTutorialHandPointDownOverlay(1);
    }
}

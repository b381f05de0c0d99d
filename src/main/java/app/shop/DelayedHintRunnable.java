package app.shop;

/**
 * Posted when the home page attaches before the tutorial has started: asks for a walking hint.
 */
class DelayedHintRunnable implements Runnable {

    final HomeFragment fragment;

    DelayedHintRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.uiHandler.sendEmptyMessage(5);
    }
}

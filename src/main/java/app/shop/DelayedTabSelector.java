/*
 * Deferred check that shows the tutorial hand for tab 2, and only for tab 2, if the fragment is
 * still visible when it runs.
 */
package app.shop;

class DelayedTabSelector implements Runnable {
    final HomeFragment fragment;
    final int tabIndex;

    DelayedTabSelector(HomeFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex =tabIndex;
    }

    @Override
    public void run() {
        if (fragment.isVisible() && tabIndex == 2) {
            fragment.showTutorialHand(2);
        }
    }
}

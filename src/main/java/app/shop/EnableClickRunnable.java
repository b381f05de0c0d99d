/*
 * Makes the fragment's XP progress container clickable again when this runnable runs.
 */
package app.shop;

class EnableClickRunnable implements Runnable {

    final HomeFragment fragment;

    EnableClickRunnable(HomeFragment fragment){
        this.fragment = fragment;
    }

    public void run() {
        fragment.xpProgressContainer.setClickable(true);
    }
}

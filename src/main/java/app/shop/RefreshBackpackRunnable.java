/*
 * Rebuilds the backpack using the content container and horizontal scroll view found inside the
 * HomeFragment's backpack overlay.
 */
package app.shop;

import android.view.ViewGroup;

import com.fenbevex.android.R;

class RefreshBackpackRunnable implements Runnable {
    final HomeFragment  rf;

    RefreshBackpackRunnable(HomeFragment rf) {
        this.rf = rf;
    }

    @Override
    public void run() {
        rf.populateBackpack((ViewGroup) rf.backpackOverlay.findViewById(R.id.backpackContentContainer), rf.backpackOverlay.findViewById(R.id.backpackHScrollView));
    }
}

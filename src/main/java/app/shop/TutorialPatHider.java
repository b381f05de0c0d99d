/*
 * Hides the pat tutorial hand when that view is present in the fragment's layout, then reports
 * code 211 to the fragment callback when one is attached.
 */
package app.shop;

import android.view.View;

import com.fenbevex.android.R;

class TutorialPatHider implements Runnable {
    final GatherRewardListener listener;

    TutorialPatHider(GatherRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.fragment.getView().findViewById(R.id.tutorialHandPatView) != null) {
            listener.fragment.getView().findViewById(R.id.tutorialHandPatView).setVisibility(View.GONE);
        }
        if (listener.fragment.callback != null) {
            listener.fragment.callback.onFragmentCallback(211, null);
        }
    }
}

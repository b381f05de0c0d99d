/*
 * Shows the waiting-for-crystals hint through the fragment callback with code 400. It shows at
 * most three times across runs, because a stored counter is checked and raised first.
 */
package app.shop;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;

import java.util.HashMap;

class CrystalHintRunnable implements Runnable {
    final GatherRewardListener listener;

    CrystalHintRunnable(GatherRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Counts 0, 1 and 2 pass. The counter rises even when no callback is attached, so those
        // runs still use up a showing.
        if (FenbevexApplicationContext.getInstance().getPinkChestShowTimes() < 3) {
            FenbevexApplicationContext.getInstance().incrementPinkChestShowTimes();

            // Game hint
            if (listener.fragment.callback != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("hintMessage", listener.fragment.getString(R.string.hintstring_waiting_gain_crystals));
                listener.fragment.callback.onFragmentCallback(400, map);
            }
        }
    }
}

/*
 * Shows a slide-up tip from a map that holds the text under hintMessage and the icon resource id
 * under hintMessageIconResId, with false as the third flag.
 */
package com.fenbevex.android;

import java.util.HashMap;

class HintTipsRunnable implements Runnable {
    final MainActivity activity;
    final HashMap hintMap;

    HintTipsRunnable(MainActivity activity, HashMap hintMap) {
        this.activity = activity;
        this.hintMap = hintMap;
    }

    @Override
    public void run() {
        activity.showSlideupTips((String) hintMap.get("hintMessage"), (Integer) hintMap.get("hintMessageIconResId"), false);
    }
}

// Stand-in for the Vungle publisher SDK's VunglePub (video ads): a plain one. An ad is always
// playable; playAd plays it at once and reports it started and watched to the end, on the main thread.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();
    private EventListener[] listeners = new EventListener[0];
    private boolean initialized;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        initialized = true;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners;
    }

    public boolean isAdPlayable() {
        return initialized;
    }

    public void playAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (EventListener l : listeners) {
                    l.onAdStart();
                }
                for (EventListener l : listeners) {
                    l.onAdEnd(true, false);
                }
            }
        });
    }
}

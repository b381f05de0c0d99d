// Stand-in for the Xiaomi market SDK's XiaomiUpdateAgent: an update check always finds no update
// (result code 1) and tells the listener so on the main thread.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class XiaomiUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static XiaomiUpdateListener listener;

    private XiaomiUpdateAgent() {
    }

    public static synchronized void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final XiaomiUpdateListener current;
        synchronized (XiaomiUpdateAgent.class) {
            current = listener;
        }
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(NO_UPDATE, null);
            }
        });
    }
}

// Stand-in for the Xiaomi SDKs' CommonLogger: logs to android.util.Log.
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

public final class CommonLogger {
    private static final String TAG = "CommonLogger";

    private CommonLogger() {
    }

    public static void log(Throwable t) {
        Log.e(TAG, "", t);
    }
}

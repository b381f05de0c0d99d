// Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize only records the application context
// (the access token stand-in keeps the signed-in token in that context's preferences).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}

/*
 * Background thread that starts a full update for a signed-in user. With a non-empty user id, it
 * waits for the application to finish initializing, collects local data with no supplied profile,
 * and queues a POST whose reply goes to FullUpdateListener or FullUpdateErrorListener.
 */
package com.fenbevex.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.fenbevex.android.FenbevexApplicationContext;

import app.net.DeviceHeaderJsonRequest;

import org.json.JSONObject;

final class FullUpdateThread extends Thread {

    final Context context;

    FullUpdateThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        String userId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
        if (!TextUtils.isEmpty(userId)) {
            // This blocks the thread until initialization ends, and a false result sends nothing.
            boolean initialized = FenbevexApplicationContext.getInstance().waitUntilInitialized();
            if (initialized) {
                JSONObject json = CloudSyncHelper.collectLocalData(context, null);

                //進行大更新
                DeviceHeaderJsonRequest req = new DeviceHeaderJsonRequest(Request.Method.POST, "https://api.example/v3/member/fullUpdate", json
                        , new FullUpdateListener(this), new FullUpdateErrorListener(this));

                FenbevexApplicationContext.getInstance().addToRequestQueue(req);
            }
        }
    }
}

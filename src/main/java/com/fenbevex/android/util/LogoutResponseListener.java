/*
 * Volley success callback that logs the whole JSON reply under the tag "Logout" and does nothing
 * else.
 */
package com.fenbevex.android.util;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {

    @Override
    public void onResponse(JSONObject json) {
        Log.d("Logout", json.toString());
    }
}

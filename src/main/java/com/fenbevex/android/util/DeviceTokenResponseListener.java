/*
 * Logs the server's reply under the tag "DeviceToken", with the push provider and identifier given
 * at construction. A missing isSuccess or errorMessage logs as false or as an empty string.
 */
package com.fenbevex.android.util;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class DeviceTokenResponseListener implements Response.Listener<JSONObject> {

    final String identifier;
    final String pushProvider;

    DeviceTokenResponseListener(String identifier, String pushProvider) {
        this.identifier = identifier;
        this.pushProvider = pushProvider;
    }

    @Override
    public void onResponse(JSONObject json) {
        Log.d("DeviceToken", pushProvider + " " + identifier + ": " + json.optBoolean("isSuccess") + " " + json.optString("errorMessage"));
    }
}

/*
 * Each instance posts its JSON once to the member-update endpoint through the application's Volley
 * queue, with device headers. It acts as its own success and error callback, and both callbacks
 * only log. run only enqueues the request and returns, so the thread ends before the reply
 * arrives.
 */
package com.fenbevex.android.util;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.FenbevexApplicationContext;

import app.net.DeviceHeaderJsonRequest;

import org.json.JSONObject;

/**
 * Uploads a part of the member's data (e.g. {History:[…]}) off the calling thread.
 */
final class MemberUpdateThread extends Thread implements Response.Listener<JSONObject>, Response.ErrorListener {

    final JSONObject json;

    MemberUpdateThread(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        FenbevexApplicationContext.getInstance().addToRequestQueue(new DeviceHeaderJsonRequest(Request.Method.POST,
                "https://api.example/v3/member/update", json, this, this));
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("MemberUpdateThread", response.toString());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

/*
 * Volley error callback that only prints the failed request's stack trace and changes no state or
 * UI.
 */
package com.fenbevex.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorPrintListener implements Response.ErrorListener {
    final MainActivity activity;

    ErrorPrintListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

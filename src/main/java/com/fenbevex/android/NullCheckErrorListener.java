/*
 * Volley error callback that prints the error's stack trace when one is given and ignores a null
 * error without doing anything else.
 */
package com.fenbevex.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NullCheckErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    NullCheckErrorListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) {
            error.printStackTrace();
        }
    }
}

/*
 * Error callback for the full-update request. It only prints the stack trace, leaving local data
 * and token state unchanged.
 */
package com.fenbevex.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FullUpdateErrorListener implements Response.ErrorListener {

    final FullUpdateThread thread;

    FullUpdateErrorListener(FullUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

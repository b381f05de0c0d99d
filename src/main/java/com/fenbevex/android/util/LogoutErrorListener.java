/*
 * Volley error callback for the logout request; it only prints the error's stack trace.
 */
package com.fenbevex.android.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LogoutErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}

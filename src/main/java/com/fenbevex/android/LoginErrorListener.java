/*
 * Volley error callback for the server login request. It prints the stack trace and puts the wait
 * dialog in the cannot-connect state, with the fail image hidden and the OK button shown.
 */
package com.fenbevex.android;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.view.util.UITool;

class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Volley delivers this on the main thread by default, so the dialog views are changed directly
     * here rather than posted.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_cannot_connect);
        activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
        activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
    }
}

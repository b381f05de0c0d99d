/*
 * Error callback for the crash report upload: it logs the error's text, or a dash when error is
 * null, and changes nothing in the activity.
 */
package com.fenbevex.android;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SendReportErrorListener implements Response.ErrorListener {
	final CrashReportActivity activity;
	
	SendReportErrorListener(CrashReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("send report error", error != null? error.toString() : "-");
	}

}

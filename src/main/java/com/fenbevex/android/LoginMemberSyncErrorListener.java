/*
 * Volley error callback for the member sync request at login. It touches nothing but the
 * activity's wait dialog and the stack trace output, so login does not finish and no local data
 * changes.
 */
package com.fenbevex.android;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.view.util.UITool;

class LoginMemberSyncErrorListener implements Response.ErrorListener {
	final LoginActivity activity;
	
	LoginMemberSyncErrorListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * Failed sync request: shows the cannot-connect message and reveals the dialog's OK button.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		UITool.updateDialogMessage(activity.waitDialog,
				R.string.message_server_cannot_connect);
		activity.waitDialog.findViewById(R.id.okButton).setVisibility(
				View.VISIBLE);
	}
}

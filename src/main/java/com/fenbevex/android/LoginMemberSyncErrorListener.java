package com.fenbevex.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.view.util.UITool;

class LoginMemberSyncErrorListener implements Response.ErrorListener {
	final LoginActivity activity;
	
	LoginMemberSyncErrorListener(LoginActivity activity) {
		this.activity = activity;
	}

	/**
	 * A failed sync request only changes the dialog message to cannot-connect.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		UITool.updateDialogMessage(activity.waitDialog,
				R.string.message_server_cannot_connect);
	}
}

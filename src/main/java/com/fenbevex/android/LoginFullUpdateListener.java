/*
 * Handles the server's reply to a full member update during login. A true isSuccess finishes login
 * after saving any returned "data" object locally through CloudSyncHelper, and a false one shows
 * the create-member-failed message. A missing flag or malformed JSON shows the reply-error
 * message. Every failure path also reveals the wait dialog's OK button.
 */
package com.fenbevex.android;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.util.UITool;

import org.json.JSONException;
import org.json.JSONObject;

class LoginFullUpdateListener implements Response.Listener<JSONObject> {
	final LoginActivity activity;
	
	LoginFullUpdateListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleMemberFullUpdateResponse(response);
	}
	
	public void handleMemberFullUpdateResponse(JSONObject response) {
		Log.e("APIURL_MEMBER_FULLUPDATE", response.toString());

		try {
			if (response.has("isSuccess")) {
				boolean isSuccess = response.getBoolean("isSuccess");
				if (isSuccess) {
					// getString throws JSONException when errorMessage is absent, so a success
					// reply lacking it lands in the catch block instead of finishing login.
					String errorMessage = response.getString("errorMessage");
					JSONObject cloudData = response.optJSONObject("data");
					// The local save runs only when a "data" object is present, but login finishes
					// either way.
					if(cloudData != null) {
						UITool.updateDialogMessage(activity.waitDialog,
								R.string.message_save_data_to_local);
						CloudSyncHelper.saveCloudData(cloudData);
					}
					activity.finishLogin();
				} else {
					UITool.updateDialogMessage(activity.waitDialog,
							R.string.message_create_member_failed);
					activity.waitDialog.findViewById(R.id.okButton).setVisibility(
							View.VISIBLE);
				}
			} else {
				UITool.updateDialogMessage(activity.waitDialog,
						R.string.message_server_reply_error);
				activity.waitDialog.findViewById(R.id.okButton).setVisibility(
						View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UITool.updateDialogMessage(activity.waitDialog,
					R.string.message_server_reply_error);
			activity.waitDialog.findViewById(R.id.okButton).setVisibility(
					View.VISIBLE);
		} 
	}
}

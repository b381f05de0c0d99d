/*
 * Handles the server's reply to creating a member at login. A complete reply stores the access
 * token. It then saves the activity's login service and identifier along with a name from the
 * params map, sets and migrates to the returned user id, reloads the game data session and
 * finishes login. Only the "name" entry of the params map is read.
 */
package com.fenbevex.android;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.di.GameDataFactory;

class LoginMemberCreateListener implements Response.Listener<JSONObject> {
	final LoginActivity activity;
	final HashMap params;

	LoginMemberCreateListener(LoginActivity activity, HashMap params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleMemberCreateResponse(response);
	}

	/**
	 * Login completes only when isSuccess is true and "data" holds FenbevexId and a Token object
	 * with "token". Any other reply shows an error in waitDialog and reveals its OK button.
	 */
	public void handleMemberCreateResponse(JSONObject response) {
		// the response carries the access token, so only the outcome is logged
		Log.e("APIURL_MEMBER_CREATE", String.valueOf(response.optBoolean("isSuccess")));

		try {
			if (response.has("isSuccess")) {
				boolean isSuccess = response.getBoolean("isSuccess");
				if (isSuccess) {
					// getString throws when errorMessage is missing, so an otherwise successful
					// reply without it is handled as a server reply error in the catch block.
					String errorMessage = response.getString("errorMessage");
					JSONObject cloudData = response.optJSONObject("data");
					if (cloudData != null) {
						// fenbevexId stays null when the key is missing, and the next check sends
						// that case, like a missing Token, to the reply-error branch.
						String fenbevexId = null;
						if (cloudData.has("FenbevexId")) {
							fenbevexId = cloudData.getString("FenbevexId");
						}
						if (fenbevexId != null && cloudData.has("Token")) {
							JSONObject tokenData = cloudData.getJSONObject("Token");

							if (tokenData.has("token")) {
								String token = tokenData.getString("token");
								// issued is read with getString before anything is saved, so a
								// token object without it throws into the catch block and leaves
								// no partial login state.
								String issued = tokenData.getString("issued");
								// Token and login auth are stored and the database is migrated to
								// fenbevexId before the session is loaded from getDaoSession() and
								// login finishes.
								FenbevexApplicationContext.getInstance().saveFenbevexAccessToken(token, issued);

								String userName = null;
								// A null params map leaves userName null, and that null is passed
								// on to saveLoginServiceAuth.
								if (params != null) {
									userName = (String) params.get("name");
								}
								FenbevexApplicationContext.getInstance().saveLoginServiceAuth(
										activity.loginService, activity.userIdentifier, userName);
								FenbevexApplicationContext.getInstance().setUserId(fenbevexId);
								FenbevexApplicationContext.getInstance().migrateDatabaseToUser(fenbevexId);
								
								GameDataFactory.getInstance().loadSession(FenbevexApplicationContext.getInstance().getDaoSession());
								activity.finishLogin();
							} else {
								UITool.updateDialogMessage(activity.waitDialog,
										R.string.message_server_reply_error);
								activity.waitDialog.findViewById(R.id.okButton).setVisibility(
										View.VISIBLE);
							}
						} else {
							UITool.updateDialogMessage(activity.waitDialog,
									R.string.message_server_reply_error);
							activity.waitDialog.findViewById(R.id.okButton).setVisibility(
									View.VISIBLE);
						}
					} else {
						UITool.updateDialogMessage(activity.waitDialog,
								R.string.message_server_reply_error);
						activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
					}
				} else {
					// A false isSuccess is the only case that shows the create-failed message;
					// every other failure in this method shows the reply-error text.
					UITool.updateDialogMessage(activity.waitDialog,
							R.string.message_create_member_failed);
					activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
				}
			} else {
				UITool.updateDialogMessage(activity.waitDialog,
						R.string.message_server_reply_error);
				activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UITool.updateDialogMessage(activity.waitDialog,
					R.string.message_server_reply_error);
			activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
		}
	}
}

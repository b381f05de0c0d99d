/*
 * Handles the member sync reply. The progress dialog is closed while the fragment is visible. On a
 * successful reply, any data object is saved through CloudSyncHelper and then the fragment is told
 * that the login sync finished.
 */
package app.shop;

import android.util.Log;

import com.android.volley.Response;

import com.fenbevex.android.util.CloudSyncHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class MemberSyncListener implements Response.Listener {
	final SettingsFragment fragment;

	MemberSyncListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(final Object o) {
		this.parseResponse((JSONObject) o);
	}

	public void parseResponse(final JSONObject jsonObject) {
		Log.e("APIURL_MEMBER_SYNC", jsonObject.toString());
		if (this.fragment.isVisible()) {
			this.fragment.progressDialog.dismiss();
		}
		try {
			if (jsonObject.has("isSuccess") && jsonObject.getBoolean("isSuccess")) {
				// throws when the field is missing
				jsonObject.getString("errorMessage");
				final JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					CloudSyncHelper.saveCloudData(data);
				}
				// Runs even when data is absent, as long as the errorMessage read above succeeded.
				this.fragment.onLoginSynced();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

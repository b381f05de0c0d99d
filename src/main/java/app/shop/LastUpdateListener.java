/*
 * Handles the server's last-update reply, which decides whether a backup may go ahead. On success
 * with a device id other than this device's, it sets a backup device conflict flag and shows a
 * dialog with the other device's name and how long ago it updated. In that dialog, okay leads to
 * ConflictOkClickListener and cancel leads to ResetLocalClickListener. Otherwise it clears the
 * flag and calls backupData with code 1. A failed reply with one of three token or member errors
 * marks the server token invalid; other failures are ignored.
 */
package app.shop;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.util.CloudSyncHelper;
import com.fenbevex.android.view.dialog.FenbevexDialog;
import com.fenbevex.android.view.util.TypefaceHelper;
import com.fenbevex.android.view.util.UITool;

import org.json.JSONException;
import org.json.JSONObject;

final class LastUpdateListener implements Response.Listener {
	final SettingsFragment fragment;

	LastUpdateListener(final SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onResponse(final Object o) {
		this.parseResponse((JSONObject) o);
	}

	public void parseResponse(final JSONObject jsonObject) {
		Log.e("EVERY STARTUP -> APIURL_MEMBER_GET_LAST_UPDATE_INFO", jsonObject.toString());
		try {
			// Replies without an isSuccess field are ignored entirely.
			if (jsonObject.has("isSuccess")) {
				// optString does not throw, so a missing errorMessage simply matches none of the
				// three token errors below.
				final String errorMessage = jsonObject.optString("errorMessage");
				if (jsonObject.getBoolean("isSuccess")) {
					final JSONObject data = jsonObject.optJSONObject("data");
					if (data != null) {
						final String deviceId = data.optString("deviceID");
						final String deviceName = data.optString("deviceName");
						final String time = data.optString("time");
						// An empty deviceID counts as no conflict, as does an id equal to this
						// device's own id.
						if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(CloudSyncHelper.getDeviceId())) {
							FenbevexApplicationContext.getInstance().setBackupDeviceConflict(true);
							(this.fragment.progressDialog = new FenbevexDialog(this.fragment.getActivity(), R.style.FenbevexDialog)).setContentView(R.layout.conflict_backup_dialog_content_container);
							TypefaceHelper.setTextViewsTypeface(1, (TextView) this.fragment.progressDialog.findViewById(R.id.titleTextView), (TextView) this.fragment.progressDialog.findViewById(R.id.okButton), (TextView) this.fragment.progressDialog.findViewById(R.id.cancelButton));
							final TextView textView = (TextView) this.fragment.progressDialog.findViewById(R.id.contentTextView);
							TypefaceHelper.setTextViewsTypeface(0, textView);
							// Without a time, the message shows "-" in its place.
							if (TextUtils.isEmpty(time)) {
								textView.setText(this.fragment.getString(R.string.dialog_message_alert_backup_data_device_conflict, new Object[]{"-", deviceName}));
							} else {
								try {
									// The ISO 8601 time is turned into a span relative to now with
									// minute resolution (60000 ms); a time three hours ago renders
									// like "3 hours ago".
									textView.setText(this.fragment.getString(R.string.dialog_message_alert_backup_data_device_conflict, new Object[]{DateUtils.getRelativeTimeSpanString(UITool.iso8601DateFormat.parse(time).getTime(), System.currentTimeMillis(), 60000L), deviceName}));
								} catch (Exception ex) {
									ex.printStackTrace();
									textView.setText(this.fragment.getString(R.string.dialog_message_alert_backup_data_device_conflict, new Object[]{time, deviceName}));
								}
							}
							this.fragment.progressDialog.findViewById(R.id.okButton).setOnClickListener(new ConflictOkClickListener(this));
							this.fragment.progressDialog.findViewById(R.id.cancelButton).setOnClickListener(new ResetLocalClickListener(this));
							this.fragment.progressDialog.show();
							// Returning here holds off backupData until one of the dialog's
							// buttons decides what happens.
							return;
						}
						FenbevexApplicationContext.getInstance().setBackupDeviceConflict(false);
						this.fragment.backupData(this.fragment.getActivity(), 1);
					} else {
						// A success reply with no data object is treated as no conflict.
						FenbevexApplicationContext.getInstance().setBackupDeviceConflict(false);
						this.fragment.backupData(this.fragment.getActivity(), 1);
					}
				} else if ("Unauthorized access".equals(errorMessage) || "Invalid token".equals(errorMessage) || "Member not found".equals(errorMessage)) {
					FenbevexApplicationContext.getInstance().setServerTokenValid(false, errorMessage);
				}
			}
		} catch (JSONException e) {
			// A JSON error, such as isSuccess not being a boolean, abandons the reply without
			// changing the conflict flag.
			e.printStackTrace();
		}
	}
}

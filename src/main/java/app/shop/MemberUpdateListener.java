/*
 * Handles the server's reply to a member full-update request from SettingsFragment. On success it
 * marks the server token valid, stores the reported time as the profile's last full update, clears
 * the backup device conflict and reloads settings. On three specific error messages it marks the
 * token invalid instead. Afterwards, any request type other than 1 logs the user out, whatever the
 * reply held.
 */
package app.shop;

import android.util.Log;

import com.android.volley.Response;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.JsonEntity;

import app.di.GameDataFactory;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class MemberUpdateListener implements Response.Listener {

    /**
     * A value of 1 leaves the user logged in after the reply; any other value leads to logout.
     */
    final int requestType;
    final SettingsFragment parentContext;

    MemberUpdateListener(SettingsFragment context, int type) {
        parentContext = context;
        requestType = type;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        if (parentContext.isVisible()) {
            parentContext.progressDialog.dismiss();
        }

        Log.e("EVERY STARTUP -> APIURL_MEMBER_FULLUPDATE", response.toString());

        try {
            // A reply without isSuccess skips every update below but still reaches the logout
            // step.
            if (response.has("isSuccess")) {
                String message = response.optString("errorMessage");
                // If isSuccess is not a boolean, this throws JSONException, which is caught below;
                // control then still falls through to the logout step.
                boolean isSuccess = response.getBoolean("isSuccess");
                if (isSuccess) {
                    FenbevexApplicationContext.getInstance().setServerTokenValid(true, null);
                    JSONObject dataObject = response.optJSONObject("data");

                    if (dataObject != null) {
                        dataObject.optString("deviceId");
                        dataObject.optString("deviceName");
                        String timeString = dataObject.optString("time");
                        // This defaults to now, so if both date formats fail to parse, the current
                        // time is stored.
                        Date parsedTime = new Date();

                        try {
                            parsedTime = JsonEntity.isoDateFormat.parse(timeString);

                        } catch (ParseException e) {
                            e.printStackTrace();

                            try {
                                // The older ISO format is tried only after the current one has
                                // failed.
                                parsedTime = JsonEntity.isoDateFormatOld.parse(timeString);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }

                        parentContext.backupInfo = GameDataFactory.getInstance().getProfile();
                        parentContext.backupInfo.setLastFullUpdateDate(parsedTime);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(parentContext.backupInfo);

                        FenbevexApplicationContext.getInstance().setBackupDeviceConflict(false);

                        parentContext.reloadSettings();
                    }
                } else {

                    // Only these three messages invalidate the token; any other failure changes
                    // nothing.
                    if ("Unauthorized access".equals(message) || "Invalid token".equals(message) || "Member not found".equals(message)) {
                        FenbevexApplicationContext.getInstance().setServerTokenValid(false, message);
                    }
                }
            }
        } catch (JSONException jso) {
            jso.printStackTrace();
        }

        switch (requestType) {
            case 1:
                break;
            default:
                parentContext.logout();
                break;
        }

    }
}

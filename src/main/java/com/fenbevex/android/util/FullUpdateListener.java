/*
 * Handles the server's reply to the full update posted by FullUpdateThread. A successful reply
 * marks the server token valid. When the reply carries a data object, its time becomes the last
 * full update date, the object is applied through CloudSyncHelper.saveCloudData, and the date is
 * stored on the reloaded profile. A failed reply marks the token invalid only for three known
 * error messages, and a reply without isSuccess is ignored.
 */
package com.fenbevex.android.util;

import android.util.Log;

import com.android.volley.Response;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.JsonEntity;
import com.fenbevex.android.storage.UserStatus;

import app.di.GameDataFactory;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// 這裡的程式碼是專門給【每次 APP 啟動】使用的
class FullUpdateListener implements Response.Listener<JSONObject> {

    final FullUpdateThread thread;

    FullUpdateListener(FullUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void onResponse(JSONObject json) {

        Log.e("EVERY STARTUP -> APIURL_MEMBER_FULLUPDATE", json.toString());

        try {

            if (json.has("isSuccess")) {


                String errorMessage = json.optString("errorMessage");

                // getBoolean throws JSONException when the value is not a boolean, and the outer
                // handler only logs it.
                if (json.getBoolean("isSuccess")) {

                    FenbevexApplicationContext.getInstance().setServerTokenValid(true, null);

                    JSONObject result = json.optJSONObject("data");
                    // Without a data object, the token is still marked valid but nothing is saved
                    // and the date is not updated.
                    if (result != null) {

                        //進行更新時間
                        String deviceId = result.optString("deviceId");
                        String deviceName = result.optString("deviceName");
                        String updateTime = result.optString("time");

                        // Starts as the time the reply arrived. The old format is tried first and
                        // then the newer one, and if both fail, this arrival time is kept.
                        Date lastFullUpdateDate = new Date();
                        try {
                            lastFullUpdateDate = JsonEntity.isoDateFormatOld.parse(updateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            try {
                                lastFullUpdateDate = JsonEntity.isoDateFormat.parse(updateTime);
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                        }

                        CloudSyncHelper.saveCloudData(result);

                        // The last full update date is saved after the cloud data is applied, on the profile it reloaded.
                        UserStatus status = GameDataFactory.getInstance().getProfile();
                        status.setLastFullUpdateDate(lastFullUpdateDate);
                        FenbevexApplicationContext.getInstance().getDaoSession().update(status);
                    }
                } else {

                    //server 端的確認 device token 是否已經 NG
                    if ("Unauthorized access".equals(errorMessage) || "Invalid token".equals(errorMessage) || "Member not found".equals(errorMessage)) {
                        // Any other error message leaves the token state as it was.
                        FenbevexApplicationContext.getInstance().setServerTokenValid(false, errorMessage);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

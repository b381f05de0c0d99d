/*
 * Volley success callback for a reply whose JSON holds a boolean "data". When it is true, it shows
 * the fullscreen overlay fragment with id 0, stamps the user status's daily gift date with now and
 * saves that status.
 */
package com.fenbevex.android;

import com.android.volley.Response;

import com.fenbevex.android.storage.UserStatus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class SubscriptionResponseListener implements Response.Listener {
    final MainActivity activity;
    final UserStatus userStatus;

    SubscriptionResponseListener(MainActivity mainActivity, UserStatus u) {
        activity = mainActivity;
        userStatus = u;
    }

    @Override
    public void onResponse(Object response) {
        // The response is assumed to be a JSONObject; any other type fails this cast.
        JSONObject json = (JSONObject)response;
        handleResponse(json);
    }

    public void handleResponse(JSONObject json) {
        try {
            // getBoolean throws JSONException when "data" is missing or not a boolean; that is
            // caught below, so nothing is shown or saved.
            if (json.getBoolean("data")) {
                activity.showFullscreenOverlayFragment(0, null);

                userStatus.setDailyGiftCollected(new Date());
                FenbevexApplicationContext.getInstance().getDaoSession().update(userStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

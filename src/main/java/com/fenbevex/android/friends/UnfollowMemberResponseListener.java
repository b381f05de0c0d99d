/*
 * Handles a successful unfollow request. onResponse passes the JSON to handleUnfollowResponse,
 * which logs the reply and reads isSuccess; when it is true, it also reads errorMessage and the
 * data object.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UnfollowMemberResponseListener implements Response.Listener<JSONObject> {
    final AddFenbevexFriendsActivity.FriendListAdapter adapter;

    UnfollowMemberResponseListener(AddFenbevexFriendsActivity.FriendListAdapter friendListAdapter) {
        this.adapter = friendListAdapter;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        handleUnfollowResponse(jsonObject);
    }

    public void handleUnfollowResponse(JSONObject jsonObject) {
        System.out.println("unFollowMember response -> " + jsonObject);
        try {
            if (jsonObject.has("isSuccess")) {
                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                if (isSuccess) {
                    // getString throws JSONException if errorMessage is absent; the catch prints
                    // the trace and the method returns normally.
                    String errorMessage = jsonObject.getString("errorMessage");
                    JSONObject dataNode = jsonObject.optJSONObject("data");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

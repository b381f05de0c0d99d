/*
 * Volley success callback for a follow request. The response object is cast to a JSONObject,
 * printed, and then checked for its success flag. Nothing is stored or shown, and a parse failure
 * is only printed as a stack trace.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FollowSuccessListener implements Response.Listener {
    final AddSNSFriendsActivity.FriendsAdapter owner;

    FollowSuccessListener(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        owner = friendsAdapter;
    }

    @Override
    public void onResponse(Object arg0) {
        // The request must deliver a JSONObject, because any other type fails here with a
        // ClassCastException.
        handleFollowResponse((JSONObject)arg0);
    }

    public void handleFollowResponse(JSONObject response) {
        System.out.println("followMember response -> " + response);
        try {
            // has() guards getBoolean, which would throw on a missing key, so an absent or false
            // flag simply skips the block.
            if(response.has("isSuccess") && response.getBoolean("isSuccess")) {
                // getString throws JSONException when errorMessage is missing, and that exception
                // lands in the catch below.
                response.getString("errorMessage");
                response.optJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Second step of the Facebook login chain. It turns the Graph "me" JSON into a HashMap of profile
 * fields under the keys that LoginResponseListener reads, then requests the friend list and
 * carries the map forward in a FacebookFriendsCallback. A failed "me" request goes to the login
 * callback's onError, which shows the login-failed dialog.
 */
package com.fenbevex.android;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.Utility;
import com.fenbevex.android.util.SocialShareHelper;

import java.util.HashMap;

import org.json.JSONObject;

class FacebookMeCallback implements Utility.GraphMeRequestWithCacheCallback {
    final FacebookLoginCallback loginCallback;

    FacebookMeCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        if (id != null) {
            HashMap profileMap = new HashMap();
            profileMap.put("id", id);
            // Missing fields arrive as empty strings through optString. The name is copied into
            // both name and userName.
            profileMap.put("gender", jsonObject.optString("gender"));
            profileMap.put("birthday", jsonObject.optString("birthday"));
            profileMap.put("firstName", jsonObject.optString("first_name"));
            profileMap.put("lastName", jsonObject.optString("last_name"));
            profileMap.put("name", jsonObject.optString("name"));
            profileMap.put("userName", jsonObject.optString("name"));
            try {
                profileMap.put("profilePicture", ImageRequest.getProfilePictureUri(id, loginCallback.activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large), loginCallback.activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large)).toString());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Uses the globally current access token, not the one taken from the login result.
            SocialShareHelper.fetchFriends(AccessToken.getCurrentAccessToken(), new FacebookFriendsCallback(this, profileMap));
        }
    }

    @Override
    public void onFailure(FacebookException e) {
        loginCallback.onError(e);
    }
}

/*
 * Last step of the Facebook login chain. It takes the user's friend list from the Graph API,
 * stores each entry as a Friend row tagged "facebook", and then hands the profile map built by
 * FacebookMeCallback to LoginActivity.loginToServer. The server login runs whether or not the
 * friend list arrived, so a failed friends request does not stop sign-in.
 */
package com.fenbevex.android;

import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Friend;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements GraphRequest.GraphJSONArrayCallback {
    final FacebookMeCallback meCallback;
    /**
     * Profile fields gathered by FacebookMeCallback, passed to loginToServer as they are.
     */
    final HashMap profileMap;

    FacebookFriendsCallback(FacebookMeCallback meCallback, HashMap profileMap) {
        this.meCallback = meCallback;
        this.profileMap = profileMap;
    }

    @Override
    public void onCompleted(JSONArray objects, GraphResponse response) {
        Log.e("Load facebook friends ", "" + objects + response);
        // A null array skips every insert but still falls through to the server login below.
        if (objects != null) {
            DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
            for (int i = 0; i < objects.length(); i++) {
                // Exceptions are caught for each entry, so a malformed friend loses only its own
                // row and the loop goes on.
                try {
                    JSONObject jsonObject = objects.getJSONObject(i);
                    String id = jsonObject.optString("id");
                    if (id != null) {
                        Friend friend = new Friend();
                        friend.setUserId(id);
                        friend.setSnsService("facebook");
                        friend.setName(jsonObject.optString("name"));
                        friend.setUsername(jsonObject.optString("name"));
                        // The picture URI is square, with both sides set to the large profile
                        // picture dimension read from the login activity's resources.
                        friend.setProfilePicture(ImageRequest.getProfilePictureUri(id, meCallback.loginCallback.activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large), meCallback.loginCallback.activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large)).toString());
                        daoSession.getOrmmanDao().insert(friend);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, which is how the friend request always hands control back to the
        // login screen.
        meCallback.loginCallback.activity.loginToServer(profileMap);
    }
}

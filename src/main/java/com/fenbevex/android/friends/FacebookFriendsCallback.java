/*
 * Turns a Graph API friend array into Friend records: each entry is stored through the DAO session
 * and appended to activity.friends. After the loop, it calls showFriends and posts
 * FacebookFriendsDoneRunnable on contentContainer, which rebuilds the adapter and hides the
 * progress bar on the UI thread.
 */
package com.fenbevex.android.friends;

import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Friend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookFriendsCallback implements GraphRequest.GraphJSONArrayCallback {
    final AddSNSFriendsActivity activity;

    FacebookFriendsCallback(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onCompleted(JSONArray jsonObjects, GraphResponse graphResponse) {
        Log.e("loadFacebookFriend", jsonObjects + ", " + graphResponse);
        // With a null array nothing runs, so the list is not rebuilt and the progress bar stays
        // visible.
        if (jsonObjects != null) {
            DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
            for (int i = 0; i < jsonObjects.length(); i++) {
                try {
                    JSONObject object = jsonObjects.getJSONObject(i);
                    String facebookId = object.optString("id");
                    if (facebookId != null) {
                        final Friend friendNode = new Friend();
                        friendNode.setUserId(facebookId);
                        friendNode.setName(object.optString("name"));
                        // The same name value fills both name and username.
                        friendNode.setUsername(object.optString("name"));
                        // The picture URI is square, with the large profile-picture dimension in
                        // pixels used for both width and height.
                        friendNode.setProfilePicture(ImageRequest.getProfilePictureUri(facebookId,
                                activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large),
                                activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large)).toString());
                        // Each friend is persisted before it joins the in-memory list; only
                        // JSONException and IllegalArgumentException are caught below, so any
                        // other exception from insert leaves onCompleted.
                        daoSession.getSNSFriendDao().insert(friendNode);
                        activity.friends.add(friendNode);
                    }

                } catch (JSONException e) {
                    // A bad entry is skipped and the loop goes on with the next one.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            activity.showFriends(activity.friends);
            activity.contentContainer.post(new FacebookFriendsDoneRunnable(this));

        }
    }
}

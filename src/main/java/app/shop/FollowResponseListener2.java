/*
 * Handles the server reply to a follow request started from the friend details screen. It always
 * hides the friendship spinner first. On success it derives the new friendship tag from the tag
 * the button held, saves it in the local friend table, and refreshes the button while the fragment
 * is still showing.
 */
package app.shop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend2;

import org.json.JSONException;
import org.json.JSONObject;

class FollowResponseListener2 implements Response.Listener {

    final FriendDetailsFragment fragment;
    final String currentTag;
    final String friendId;

    FollowResponseListener2(FriendDetailsFragment fragment, String currentTag, String friendId) {
        this.fragment = fragment;
        this.currentTag = currentTag;
        this.friendId = friendId;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        System.out.println("followMember response -> " + response);

        if (fragment.isVisible()) {
            fragment.findViewById2(R.id.friendshipProgressBar).setVisibility(View.GONE);
        }

        try {
            // A missing or false isSuccess leaves the store and the button unchanged. getString
            // throws when errorMessage is absent; that jumps to the catch and skips the update as
            // well.
            if (response.has("isSuccess") && response.getBoolean("isSuccess")) {
                String errorMessage = response.getString("errorMessage");
                JSONObject data = response.optJSONObject("data");

                String newTag = "mutual";
                // An empty or none tag becomes following; any other tag becomes mutual. onClick
                // also routes follower here, so follower becomes mutual.
                if (TextUtils.isEmpty(currentTag) || "none".equals(currentTag)) {
                    newTag = "following";
                }

                // The stored Friend2 row keeps its other data. A friend not stored yet gets a new
                // row with an empty sensitive profile id.
                Friend2 friend = FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().load(friendId);
                if (friend == null) {
                    friend = new Friend2(friendId);
                    friend.setSensitiveProfileId("");
                }
                friend.setFriendship(newTag);
                FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().insertOrReplace(friend);

                if (fragment.isVisible()) {
                    fragment.updateFriendshipState(newTag);
                    // RESULT_OK tells the calling activity that a friendship changed.
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

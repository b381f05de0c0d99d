/*
 * Handles a successful reply to an unfollow request. When the reply carries a true isSuccess flag,
 * it lowers the stored relationship with the friend and saves the friend. If the messages fragment
 * is visible, it also reloads the friend list and marks the activity result OK. A JSON error is
 * printed and leaves everything unchanged.
 */
package app.shop;

import android.app.Activity;

import com.android.volley.Response;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend2;

import org.json.JSONException;
import org.json.JSONObject;

class UnfollowSuccessListener implements Response.Listener {
    final MessagesFragment.MessagesAdapter hos;
    final Friend2 friend;

    UnfollowSuccessListener(MessagesFragment.MessagesAdapter host, Friend2 friend) {
        this.hos = host;
        this.friend = friend;
    }

    @Override
    public void onResponse(Object response) {
        handleUnfollowResponse((JSONObject) response);
    }

    public void handleUnfollowResponse(JSONObject response) {
        System.out.println("unFollowMember response -> " + response);

        try {
            if (response.has("isSuccess") && response.getBoolean("isSuccess")) {
                response.getString("errorMessage");

                JSONObject data = response.optJSONObject("data");
                if (data != null) {

                }

                //set new relationship
                String newFriendship = "follower";
                // Unfollowing removes only the user's own side: following becomes none, mutual
                // becomes follower, and any other value also ends as follower.
                if ("following".equals(friend.getFriendship())) {
                    newFriendship = "none";
                } else if ("mutual".equals(friend.getFriendship())) {
                    newFriendship = "follower";
                }

                friend.setFriendship(newFriendship);
                //insert or update friend
                FenbevexApplicationContext.getInstance().getDaoSession().getFriend2Dao().insertOrReplace(friend);
                // The refresh runs only while the fragment is shown, so a reply that arrives after
                // the fragment is hidden changes only the database.
                if (hos.getFragment().isVisible()) {
                    hos.getFragment().loadFriends();
                    hos.getFragment().adapter.notifyDataSetChanged();
                    hos.getFragment().getActivity().setResult(Activity.RESULT_OK);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

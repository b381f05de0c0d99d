/*
 * Handles the server reply to a follow request made from a message row. When isSuccess is true, it
 * sets the friend's new friendship state and saves the friend to the local friend table. If the
 * messages screen is still visible, it then reloads the friend map, redraws the list and sets the
 * hosting activity's result to OK.
 */
package app.shop;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend2;

import org.json.JSONException;
import org.json.JSONObject;

class FollowResponseListener implements Response.Listener<JSONObject> {
    final MessagesFragment.MessagesAdapter adapter;
    final Friend2 friend;

    FollowResponseListener(MessagesFragment.MessagesAdapter adapter, final Friend2 friend) {
        this.adapter = adapter;
        this.friend = friend;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        handleFollowResponse(jsonObject);
    }

    public void handleFollowResponse(JSONObject jsonObject) {
        System.out.println("followMember response -> " + jsonObject);
        try {
            if (jsonObject.has("isSuccess")) {
                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                if (isSuccess) {
                    // A successful reply must also carry errorMessage: getString throws when the
                    // key is absent, and the catch then skips the whole update.
                    String errorMessage = jsonObject.getString("errorMessage");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                    }

                    String newFriendship = "following";
                    // Empty or "none" becomes "following" and "follower" becomes "mutual"; every
                    // other state, an existing "following" included, ends as "following". For
                    // example, a friend at "follower" ends at "mutual".
                    if (!TextUtils.isEmpty(friend.getFriendship()) && !"none".equals(friend.getFriendship())) {
                        if ("follower".equals(friend.getFriendship())) {
                            newFriendship = "mutual";
                        }
                    }
                    friend.setFriendship(newFriendship);

                    // insertOrReplace keeps one row per friend id, so a friend built only from
                    // message data is stored here on its first follow.
                    FenbevexApplicationContext.getInstance().getDaoSession().getFriendDao().insertOrReplace(friend);

                    if (adapter.getFragment().isVisible()) {
                        adapter.getFragment().loadFriends();
                        adapter.getFragment().adapter.notifyDataSetChanged();
                        adapter.getFragment().getActivity().setResult(Activity.RESULT_OK);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

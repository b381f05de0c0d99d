/*
 * Turns a Weibo user-search reply into Friend records in activity.searchResults and shows them.
 * onResponse forwards to handleSearchResponse, which clears the old results and builds one Friend
 * per valid array entry. It then swaps the list's adapter for a new FriendsAdapter over
 * searchResults and hides the progress bar.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.Friend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeiboSearchResponseListener implements Response.Listener<JSONArray> {
    final AddSNSFriendsActivity activity;

    WeiboSearchResponseListener(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onResponse(JSONArray jsonArray) {
        handleSearchResponse(jsonArray);
    }

    public void handleSearchResponse(JSONArray jsonArray) {
        activity.searchResults.clear();
        System.out.println("searchWeiboFriends onResponse -> " + jsonArray);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject userJ = jsonArray.getJSONObject(i);
                Friend friend = new Friend();
                friend.setUserId(userJ.optString("uid"));
                friend.setName(userJ.optString("nickname"));
                // The picture URL is a fixed Sina image path with the uid inserted, and the
                // timestamp records when this result was built.
                friend.setProfilePicture("http://tp1.sinaimg.cn/" + friend.getUserId() + "/50/5699261672/");
                friend.setTimestamp(System.currentTimeMillis());
                activity.searchResults.add(friend);
            } catch (JSONException e) {
                // An entry that is not a JSON object is skipped; the remaining entries are still
                // added.
                e.printStackTrace();
            }
        }
        activity.showFriends(activity.searchResults);
        activity.adapter = activity.new FriendsAdapter(activity.searchResults);
        activity.searchResultsView.setAdapter(activity.adapter);
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

/*
 * Handles a failed unfollow request by only printing the Volley error, leaving the held adapter
 * and the list unchanged.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnfollowMemberErrorListener implements Response.ErrorListener {
    final AddFenbevexFriendsActivity.FriendListAdapter adapter;

    UnfollowMemberErrorListener(AddFenbevexFriendsActivity.FriendListAdapter friendListAdapter) {
        this.adapter = friendListAdapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("unFollowMember error -> " + volleyError);
    }
}

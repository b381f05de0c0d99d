/*
 * Handles a failed follow request by only printing the Volley error, so the adapter it holds and
 * the list are left unchanged.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FollowMemberErrorListener implements Response.ErrorListener {
    final AddFenbevexFriendsActivity.FriendListAdapter adapter;

    FollowMemberErrorListener(AddFenbevexFriendsActivity.FriendListAdapter friendListAdapter) {
        this.adapter = friendListAdapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("followMember error -> " + volleyError);
    }
}

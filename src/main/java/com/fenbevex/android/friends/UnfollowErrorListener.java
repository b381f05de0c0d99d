/*
 * Volley error callback for an unfollow request sent for the friends adapter; it prints the error
 * to standard output and changes no state.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnfollowErrorListener implements Response.ErrorListener {

    final AddSNSFriendsActivity.FriendsAdapter owner;

    UnfollowErrorListener(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        owner = friendsAdapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("unFollowMember error -> " + error);
    }
}

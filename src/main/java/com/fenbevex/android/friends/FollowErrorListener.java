/*
 * Volley error callback for a follow request sent for the friends adapter; it prints the error to
 * standard output and changes no state.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FollowErrorListener implements Response.ErrorListener {
    final AddSNSFriendsActivity.FriendsAdapter owner;

    FollowErrorListener(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        owner = friendsAdapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("followMember error -> " + error);
    }
}

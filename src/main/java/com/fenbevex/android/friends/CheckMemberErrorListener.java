/*
 * Handles a failed membership check by logging the Volley error and still calling addInviteEntry,
 * so the invite entry appears while friendStates stays as it was.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CheckMemberErrorListener implements Response.ErrorListener {
    final AddSNSFriendsActivity activity;

    CheckMemberErrorListener(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.addInviteEntry();
        System.out.println("checkFenbevexMember -> onErrorResponse = " + volleyError);
    }
}

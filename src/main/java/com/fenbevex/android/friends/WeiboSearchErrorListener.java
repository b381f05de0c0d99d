/*
 * Handles a failed Weibo user search: it prints the error and hides the progress bar, leaving
 * searchResults and the current adapter as they were.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.R;

class WeiboSearchErrorListener implements Response.ErrorListener {
    final AddSNSFriendsActivity activity;

    WeiboSearchErrorListener(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("searchWeiboFriends onErrorResponse -> " + volleyError);
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

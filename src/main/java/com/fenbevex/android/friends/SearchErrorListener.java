/*
 * When a search request fails, prints the error and hides the progress bar. The result list and
 * searchResults keep what they held, so earlier results stay on screen.
 */
package com.fenbevex.android.friends;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.R;

class SearchErrorListener implements Response.ErrorListener {
    final AddFenbevexFriendsActivity activity;

    SearchErrorListener(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        System.out.println("search member error -> " + volleyError);
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

/*
 * Handles a failed follow request from the messages list by printing the Volley error to standard
 * output; the list and the stored friend stay unchanged.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FollowErrorListener implements Response.ErrorListener {
    final MessagesFragment.MessagesAdapter adapter;

    FollowErrorListener(MessagesFragment.MessagesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("followMember error -> " + volleyError);
    }
}

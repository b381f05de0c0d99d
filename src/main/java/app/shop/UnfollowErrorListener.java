/*
 * Error callback for the unfollow request. It only prints the error, so the stored friend record
 * and the list stay unchanged.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UnfollowErrorListener implements Response.ErrorListener {
    final MessagesFragment.MessagesAdapter hos;

    UnfollowErrorListener(MessagesFragment.MessagesAdapter host) {
        this.hos = host;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("unFollowMember error -> " + error);
    }
}

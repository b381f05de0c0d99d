/*
 * Handles a failed follow request by logging it and, if the fragment is still visible, hiding the
 * friendship spinner; the stored and shown friendship stay as they were.
 */
package app.shop;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.R;

class FollowErrorListener2 implements Response.ErrorListener {

    final FriendDetailsFragment fragment;

    FollowErrorListener2(FriendDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        System.out.println("followMember error -> " + error);
        if (fragment.isVisible()) {
            fragment.findViewById2(R.id.friendshipProgressBar).setVisibility(View.GONE);
        }
    }
}

/*
 * Volley error callback for a like request: it only prints the error with a prefix and leaves the
 * fragment it holds untouched.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LikeErrorListener implements Response.ErrorListener {
    final FriendsFragment fragment;

    LikeErrorListener(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        System.out.println((new StringBuilder("likeMember error -> ")).append(volleyerror).toString());
    }
}

/*
 * Volley error callback for a FriendsFragment request: it prints the error, then still asks that
 * fragment to refresh its list.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AchievementsErrorListener implements Response.ErrorListener {
    final FriendsFragment fragment;

    AchievementsErrorListener(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        System.out.println(volleyerror.toString());
        fragment.refreshList();
    }
}

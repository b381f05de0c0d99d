/*
 * Volley success callback for a like request. It logs the JSON reply and, when isSuccess is true,
 * reads errorMessage and the data object.
 */
package app.shop;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LikeResponseListener implements Response.Listener {
    final FriendsFragment fragment;

    LikeResponseListener(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public void onResponse(Object obj)
    {
        handleLikeResponse((JSONObject)obj);
    }

    public void handleLikeResponse(JSONObject jsonobject)
    {
        System.out.println((new StringBuilder("likeMember response -> ")).append(jsonobject).toString());
        try
        {
            // An unreadable isSuccess or a missing errorMessage raises a JSONException, which is
            // caught and printed, so the callback never throws.
            if(jsonobject.has("isSuccess") && jsonobject.getBoolean("isSuccess"))
            {
                String s = jsonobject.getString("errorMessage");
                JSONObject jsonobject1 = jsonobject.optJSONObject("data");
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Volley success callback for a FriendsFragment request. It acts only when the JSON reply carries
 * an isSuccess flag set to true. In that case it shows the fragment's progress bar and hands the
 * data array to a ParseThread, which builds the entries off the calling thread.
 */
package app.shop;

import android.view.View;

import com.android.volley.Response;
import com.fenbevex.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AchievementsResponseListener implements Response.Listener {
    final FriendsFragment fragment;

    AchievementsResponseListener(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public void onResponse(Object obj)
    {
        handleResponse((JSONObject)obj);
    }

    public void handleResponse(JSONObject jsonobject)
    {
        System.out.println(jsonobject.toString());
        try
        {
            // A missing or false isSuccess ends handling quietly; a value not readable as a
            // boolean throws and is printed by the catch below.
            if(!jsonobject.has("isSuccess") || !jsonobject.getBoolean("isSuccess"))
                return;
            // getString throws when errorMessage is absent, which abandons the reply before the
            // data array is read.
            String s = jsonobject.getString("errorMessage");
            JSONArray jsonarray = jsonobject.optJSONArray("data");
            if(jsonarray != null)
            {
                fragment.findViewById2(R.id.progressBar).setVisibility(View.VISIBLE);
                new ParseThread(this, jsonarray).start();
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Turns the JSON reply of a member search into the activity's shared searchResults list and
 * refreshes the list. A reply without an isSuccess key changes nothing. With that key, the list is
 * cleared first and then either refilled from the data array on success, or left empty with a
 * toast on failure. In every case, including a JSONException, the adapter is notified and the
 * progress bar is hidden at the end.
 */
package com.fenbevex.android.friends;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Response;
import com.fenbevex.android.R;
import com.fenbevex.android.storage.Friend2;
import com.fenbevex.android.storage.FriendJson2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchResponseListener implements Response.Listener {
    final AddFenbevexFriendsActivity activity;


    SearchResponseListener(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleSearchResponse((JSONObject) o);
    }

    public void handleSearchResponse(JSONObject response) {
        System.out.println("search member complete -> " + response);
        try {
            if (response.has("isSuccess")) {
                activity.searchResults.clear();
                if (response.getBoolean("isSuccess")) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        int length = data.length();
                        // Each array entry becomes a Friend2 through FriendJson2. A malformed
                        // entry throws and ends the loop, keeping only the friends added before
                        // it.
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            Friend2 friend = new FriendJson2(jsonObject).getValue();
                            activity.searchResults.add(friend);
                        }
                    }
                } else {
                    // show the error message.
                    String errorMessage = response.getString("errorMessage");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        // The server text "Unauthorized access", compared without regard to case,
                        // is replaced by the localized login-required string. Any other message is
                        // shown as received.
                        if ("Unauthorized access".equalsIgnoreCase(errorMessage)) {
                            Toast.makeText(activity, R.string.label_login_required, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        ((BaseAdapter) activity.searchResultListView.getAdapter()).notifyDataSetChanged();
        activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}

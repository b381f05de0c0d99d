/*
 * Parses the membership-check reply into activity.friendStates and then refreshes the friend list.
 * onResponse only forwards to handleCheckMemberResponse. Each isMember entry maps its
 * SensitiveProfile id to a two-element array holding the entry's own id and its Friendship value.
 * Whatever the parse outcome, addInviteEntry and notifyDataSetChanged run afterwards, so the list
 * redraws with whatever states were stored.
 */
package com.fenbevex.android.friends;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckMemberResponseListener implements Response.Listener<JSONObject> {
    final AddSNSFriendsActivity activity;

    CheckMemberResponseListener(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        handleCheckMemberResponse(jsonObject);
    }

    public void handleCheckMemberResponse(JSONObject jsonObject) {
        System.out.println("checkFenbevexMember -> response = " + jsonObject);

        try {
            // A reply without isSuccess, or with isSuccess false, stores nothing but still reaches
            // the refresh at the end.
            if (jsonObject.has("isSuccess")) {
                boolean isSuccess = jsonObject.getBoolean("isSuccess");
                if (isSuccess) {
                    String errorMessage = jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : null;
                    JSONObject dataNode = jsonObject.optJSONObject("data");
                    if (dataNode != null) {
                        JSONArray isMemberNode = dataNode.optJSONArray("isMember");
                        if (isMemberNode != null) {
                            for (int i = 0; i < isMemberNode.length(); i++) {
                                JSONObject member = isMemberNode.getJSONObject(i);
                                String id = member.optString("id");
                                String Friendship = member.optString("Friendship");
                                // states[0] is the entry id and states[1] the Friendship value;
                                // optString does not throw when a key is absent.
                                String[] states = new String[]{id, Friendship};

                                JSONObject memberProfile = member.optJSONObject("SensitiveProfile");
                                // Entries without a SensitiveProfile object are skipped and get no
                                // state.
                                if (memberProfile != null) {
                                    String userId = memberProfile.optString("id");
                                    if (userId != null) {
                                        activity.friendStates.put(userId, states);

                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop early, but states stored before it stay, and the
            // refresh below still runs.
            e.printStackTrace();
        }
        activity.addInviteEntry();
        activity.adapter.notifyDataSetChanged();
    }
}

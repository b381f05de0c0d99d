/*
 * Turns the member reply into what FriendDetailsFragment shows: the friendship value, the counts
 * of monsters, unlocked customizations and worlds, and the monster list. The progress bar is
 * hidden first whatever the outcome. Every view change waits for isVisible, since the reply can
 * arrive after the fragment has left the screen.
 */
package app.shop;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.fenbevex.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenbevex.android.storage.Monster2;

class MemberInfoResponseListener implements Response.Listener {

    final FriendDetailsFragment fragment;

    MemberInfoResponseListener(FriendDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        Log.e("loadMemberInfo ", response != null ? response.toString() : "-");

        if (fragment.isVisible()) {
            fragment.findViewById2(R.id.progressBar).setVisibility(View.GONE);
        }

        List<Monster2> monsters = new ArrayList<Monster2>();
        // Stays following only when the reply has no data object. With data, optString replaces it
        // and gives an empty string when Friendship is absent; updateFriendshipState then resolves
        // that from the stored row.
        String friendship = "following";

        String errorMessage = response.optString("errorMessage");
        if (response.optBoolean("isSuccess")) {
            int monsterAmount = 0;
            int customizationAmount = 0;
            int worldAmount = 0;

            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                friendship = data.optString("Friendship");
                JSONArray worldList = data.optJSONArray("World");
                if (worldList != null) {
                    worldAmount += worldList.length();
                }

                JSONArray monsterList = data.optJSONArray("Monster");
                if (monsterList != null) {
                    // Each entry that parses adds one monster and its unlocked customizations; an
                    // entry that throws is skipped and not counted. For example, two monsters with
                    // 3 and 1 unlocked customizations give counts of 2 and 4.
                    for (int i = 0; i < monsterList.length(); i++) {
                        try {
                            JSONObject monsterObj = monsterList.getJSONObject(i);
                            Monster2 monster = new Monster2(monsterObj);
                            monsters.add(monster);
                            monsterAmount++;
                            if (monster.getUnlockedCustomizations() != null) {
                                customizationAmount += monster.getUnlockedCustomizations().size();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (fragment.isVisible()) {
                fragment.updateFriendshipState(friendship);
                fragment.showAmounts(monsterAmount, customizationAmount, worldAmount);
                fragment.showMonsters(monsters);
            }
        } else {
            // A false or absent isSuccess shows the server's errorMessage, or the default text
            // when that message is empty.
            if (fragment.isVisible()) {
                Toast.makeText(fragment.getActivity(), !TextUtils.isEmpty(errorMessage) ? errorMessage : "Load data failed.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}

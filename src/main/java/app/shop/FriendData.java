/*
 * Holds one member's summary for the friend screens, filled from a JSON object with step counts,
 * an id and a nested basic profile. FriendDetailsFragment reads it back from its arguments as a
 * Serializable.
 */
package app.shop;

import java.io.Serializable;

import org.json.JSONObject;

import com.fenbevex.android.storage.ProfileJson;
import com.fenbevex.android.storage.ProfileRecord;

public class FriendData implements Serializable {
    int rank = -1;
    long weeklyStepsGained = 0;
    long totalStepsGained = 0;
    String displayName = "";
    String imageUrl = null;
    String gender = "male";
    String fenbevexId = null;

    public FriendData() {

    }

    public FriendData(JSONObject dataObject) {
        if (dataObject != null) {
            weeklyStepsGained = dataObject.optLong("WeeklyStepsGained");
            totalStepsGained = dataObject.optLong("TotalStepsGained");
            // optString gives an empty string when id is absent, and FriendDetailsFragment treats
            // an empty id as a failed load.
            fenbevexId = dataObject.optString("id");
            JSONObject profileJsonObject = dataObject.optJSONObject("BasicProfile");

            ProfileRecord profile = null;
            if (profileJsonObject != null) {
                ProfileJson profileJson = new ProfileJson(profileJsonObject);
                profile = (ProfileRecord) profileJson.getValue();
            }

            if (profile != null) {
                displayName = profile.getName();
                imageUrl = profile.getProfilePicture();
                // A null gender later shows the female icon, because only a case-insensitive match
                // of male picks the male one.
                gender = profile.getGender();
            }

            if (displayName == null)
                displayName = "";
        }
    }
}

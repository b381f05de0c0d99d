// Stand-in state behind the Facebook SDK stand-ins (not an SDK class): the user who signs in, the
// friends the "friends" graph request returns (none until something adds them), whether the game's
// page is liked and the post ids handed out for shares. Tests may change it; reset() restores it.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FacebookStandIn {
    private static String userId;
    private static String firstName;
    private static String lastName;
    private static String gender;
    private static String birthday;
    private static final List<String[]> friends = new ArrayList<String[]>();
    private static boolean pageLiked;
    private static int postCount;

    static {
        reset();
    }

    private FacebookStandIn() {
    }

    /** Back to the default user, no friends, page not liked. */
    public static synchronized void reset() {
        userId = "100000000000001";
        firstName = "Sam";
        lastName = "Walker";
        gender = "male";
        birthday = "01/31/1990";
        friends.clear();
        pageLiked = false;
        postCount = 0;
    }

    /** Sets the user the next sign-in and the "me" request answer with. */
    public static synchronized void setUser(String id, String first, String last, String userGender, String userBirthday) {
        userId = id;
        firstName = first;
        lastName = last;
        gender = userGender;
        birthday = userBirthday;
    }

    public static synchronized void addFriend(String id, String name) {
        friends.add(new String[]{id, name});
    }

    public static synchronized String getUserId() {
        return userId;
    }

    /** The user as the graph "me" request answers it. */
    public static synchronized JSONObject me() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", userId);
            me.put("name", firstName + " " + lastName);
            me.put("first_name", firstName);
            me.put("last_name", lastName);
            me.put("gender", gender);
            me.put("birthday", birthday);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }

    /** The friends as the graph "friends" request answers them: [{id, name}, ...]. */
    public static synchronized JSONArray friends() {
        JSONArray array = new JSONArray();
        try {
            for (String[] friend : friends) {
                array.put(new JSONObject().put("id", friend[0]).put("name", friend[1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }

    /** The app has one page to like; its call sites name it by different placeholder URLs. */
    public static synchronized boolean isPageLiked() {
        return pageLiked;
    }

    public static synchronized void setPageLiked(boolean liked) {
        pageLiked = liked;
    }

    /** A new id for a post the share dialog made. */
    public static synchronized String nextPostId() {
        postCount++;
        return userId + "_" + postCount;
    }
}

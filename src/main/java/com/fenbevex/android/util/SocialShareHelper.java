package com.fenbevex.android.util;

import android.app.Activity;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.internal.Utility;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.Friend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.DeviceHeaderJsonRequest;

/**
 * The social platforms' profile, friend list and user search, and the game server's check of
 * which of those friends play.
 */
public class SocialShareHelper {

    private static final int FRIENDS_PAGE_SIZE = 50;

    /** The Facebook "me" profile of the token's user. */
    public static void fetchMeProfile(AccessToken token, Utility.GraphMeRequestWithCacheCallback callback) {
        Utility.getGraphMeRequestWithCacheAsync(token == null ? null : token.getToken(), callback);
    }

    /** The Facebook friends of the token's user who use the app. */
    public static void fetchFriends(AccessToken token, GraphRequest.GraphJSONArrayCallback callback) {
        GraphRequest.newMyFriendsRequest(token, callback).executeAsync();
    }

    /** The first page of the signed-in Weibo user's friends (ShareSDK action 2). */
    public static void fetchWeiboFriends(Activity activity, PlatformActionListener listener) {
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        fetchFriends(activity, SinaWeibo.NAME, weibo.getDb().getUserId(), 0, listener);
    }

    /** One page of a platform user's friends, starting at cursor. */
    public static void fetchFriends(Activity activity, String platformName, String userId, int cursor, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(activity, platformName);
        platform.setPlatformActionListener(listener);
        platform.listFriend(FRIENDS_PAGE_SIZE, cursor, userId);
    }

    /** Weibo users matching keyword, as [{uid, nickname, remark}]. */
    public static void searchWeiboUsers(Activity activity, String keyword, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        String token = ShareSDK.getPlatform(activity, SinaWeibo.NAME).getDb().getToken();
        String url = "https://api.weibo.com/2/search/suggestions/at_users.json?type=0&q=" + Uri.encode(keyword)
                + "&access_token=" + Uri.encode(token == null ? "" : token);
        FenbevexApplicationContext.getInstance().addToRequestQueue(new JsonArrayRequest(url, listener, errorListener));
    }

    /** Asks the game server which of the platform's users are members, and their friendship. */
    public static void checkMembers(Activity activity, String snsService, List<Friend> users, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject json = new JSONObject();
        JSONArray ids = new JSONArray();
        try {
            for (Friend user : users) {
                if (user.getUserId() != null) {
                    ids.put(user.getUserId());
                }
            }
            json.put("snsService", snsService);
            json.put("ids", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FenbevexApplicationContext.getInstance().addToRequestQueue(new DeviceHeaderJsonRequest(Request.Method.POST,
                "https://api.example/v3/social/checkMember", json, listener, errorListener));
    }
}

/*
 * Loads a user's social-network friends into AddSNSFriendsActivity. onComplete branches on the
 * platform name: Weibo and Facebook results become Friend records that are saved through the DAO
 * session and appended to activity.friends, Weibo results may trigger further page fetches, and
 * WeChat only ends the loading state. Each path that finishes loading posts a Runnable on
 * contentContainer, so the adapter is rebuilt and the progress bar hidden on the UI thread.
 * onError can also restart Facebook login when the error payload carries code 2500.
 */
package com.fenbevex.android.friends;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.Friend;
import com.fenbevex.android.util.SocialShareHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class SnsFriendsPlatformListener implements PlatformActionListener {
    final AddSNSFriendsActivity activity;

    SnsFriendsPlatformListener(AddSNSFriendsActivity addSNSFriendsActivity) {
        this.activity = addSNSFriendsActivity;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("loadSNSFriends -> onError, platform=" + platform + ", arg1=" + i + ", arg2 = " + throwable);
        // The nested error parse runs only when the activity's friendSource is the lowercase
        // string facebook; other sources go straight to the list refresh.
        if ("facebook".equals(activity.friendSource)) {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                try {
                    // The message must be JSON whose error field is itself a JSON string; for
                    // example {"error":"{\"error\":{\"code\":2500}}"} yields errType 2500. A
                    // message in any other shape throws JSONException, which is printed and
                    // skipped.
                    JSONObject jsonObject = new JSONObject(msg);
                    String erroType = jsonObject.getString("error");
                    if (erroType != null) {
                        JSONObject errorJ = new JSONObject(erroType);
                        JSONObject json2 = errorJ.optJSONObject("error");
                        if (json2 != null) {
                            int errType = json2.optInt("code");
                            if (errType == 2500) {
                                // Only code 2500 restarts Facebook login; the refresh below runs
                                // either way.
                                activity.startFacebookLogin();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Friends loaded before the error are shown, and the posted Runnable hides the progress
        // bar.
        activity.showFriends(activity.friends);
        activity.contentContainer.post(new SnsFriendsErrorRunnable(this));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        Log.i("callSNSGetFriendsInfoAPI-> ", stringObjectHashMap.toString());
        DaoSession daoSession = FenbevexApplicationContext.getInstance().getDaoSession();
        // A platform matching none of the three names leaves the list and the progress bar as they
        // are.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            // action 2 is the friend list request
            if ((i & 0xffff) == 2) {
                // The users list and each nested status map are cast unchecked from the result
                // map; fields are read by the Weibo names idstr, name, gender, screen_name and
                // avatar_large.
                ArrayList<HashMap<String, Object>> usersObjectHashMap = (ArrayList<HashMap<String, Object>>) stringObjectHashMap.get("users");
                if (usersObjectHashMap != null) {
                    for (HashMap<String, Object> userHashMap : usersObjectHashMap) {
                        final Friend friendNode = new Friend();
                        friendNode.setUserId((String) userHashMap.get("idstr"));
                        friendNode.setSnsService("sina-weibo");
                        friendNode.setName((String) userHashMap.get("name"));
                        friendNode.setGender((String) userHashMap.get("gender"));
                        friendNode.setUsername((String) userHashMap.get("screen_name"));
                        friendNode.setProfilePicture((String) userHashMap.get("avatar_large"));
                        HashMap<String, Object> statusMap = (HashMap<String, Object>) userHashMap.get("status");
                        // Status text is copied only when a status map with a non-null text value
                        // exists; otherwise statusText stays unset.
                        if (statusMap != null && statusMap.containsKey("text")) {
                            Object text = statusMap.get("text");
                            if (text != null)
                                friendNode.setStatusText(text.toString());
                        }
                        // An insert failure is printed and ignored, so the friend is still added
                        // to the in-memory list below.
                        try {
                            daoSession.getSNSFriendDao().insert(friendNode);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        activity.friends.add(friendNode);
                    }
                }

                // total_number is unboxed directly and must be present; next_cursor defaults to 0
                // when absent, which stops paging.
                int total_number = (Integer) stringObjectHashMap.get("total_number");
                int next_cursor = 0;
                if (stringObjectHashMap.containsKey("next_cursor"))
                    next_cursor = (Integer) stringObjectHashMap.get("next_cursor");
                // Paging continues only while fewer than 30% of total_number friends are loaded
                // and a next cursor exists. With total_number 200 the threshold is 60, so 50
                // loaded friends and cursor 50 fetch another page, while 60 loaded friends end
                // loading. Friends accumulate across pages in activity.friends.
                if (total_number * 0.3 > activity.friends.size() && next_cursor > 0) {
                    // The next page's result goes to activity.platformActionListener, and the list
                    // is shown only when paging stops.
                    SocialShareHelper.fetchFriends(activity, SinaWeibo.NAME, platform.getDb().getUserId(), next_cursor, activity.platformActionListener);
                } else {
                    activity.showFriends(activity.friends);
                    activity.contentContainer.post(new SnsFriendsCompleteRunnable(this));
                }
                // The result map is emptied after its data has been copied into Friend records.
                stringObjectHashMap.clear();

            } else {
                System.out.println("this is not fetch friends list operation");
                activity.contentContainer.post(new SnsFriendsNotFetchRunnable(this));
            }
        } else if (platform.getName().equals("Facebook")) {
            // Facebook is matched by the literal name Facebook and uses the same masked action
            // check as Weibo.
            if ((i & 0xffff) == 2) {
                ArrayList<HashMap<String, Object>> usersObjectHashMap = (ArrayList<HashMap<String, Object>>) stringObjectHashMap.get("data");
                // If data is absent, no Runnable is posted in this branch and the progress bar
                // stays visible.
                if (usersObjectHashMap != null) {
                    for (HashMap<String, Object> userHashMap : usersObjectHashMap) {
                        final Friend friendNode = new Friend();
                        friendNode.setUserId((String) userHashMap.get("id"));
                        friendNode.setName((String) userHashMap.get("name"));
                        friendNode.setSnsService("facebook");
                        // The picture is a Graph API URL built from the friend id, with the large
                        // profile-picture dimension in pixels as both width and height.
                        friendNode.setProfilePicture(String.format("https://graph.facebook.com/%s/picture?width=%s&height=%s", (String) userHashMap.get("id"),
                                activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large),
                                activity.getResources().getDimensionPixelSize(R.dimen.facebook_profilepictureview_size_large)));
                        // Unlike the Weibo branch, an insert exception here is not caught and
                        // leaves onComplete.
                        daoSession.getSNSFriendDao().insert(friendNode);
                        activity.friends.add(friendNode);
                    }
                    activity.showFriends(activity.friends);
                    activity.contentContainer.post(new FacebookFriendsRunnable(this));
                }
            } else {
                System.out.println("this is not fetch friends list operation");
                activity.contentContainer.post(new FacebookFriendsFailRunnable(this));
            }
        } else if (platform.getName().equals(Wechat.NAME)) {
            // WeChat compares the raw action code without masking and adds no friends; both cases
            // post WechatFriendsRunnable below.
            if (i == 2) {
                System.err.println("done fetch friends in wechat.....");
            } else {
                System.out.println("this is not fetch friends list operation");
            }
            activity.contentContainer.post(new WechatFriendsRunnable(this));
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("loadSNSFriends -> onCancel, platform=" + platform + ", arg1=" + i);
        // Cancelling keeps the friends loaded so far, and SnsFriendsCancelRunnable hides the
        // progress bar.
        activity.contentContainer.post(new SnsFriendsCancelRunnable(this));
    }
}

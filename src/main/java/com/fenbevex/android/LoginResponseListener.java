/*
 * Handles the reply to the server login request and decides what happens to local storage. A
 * successful reply stops the pedometer service and then branches on its data. If an id and token
 * come back, the token and login service are saved. A different user then triggers
 * re-initialisation and a sync, while the same user switches to that user's database and gets a
 * full update. A reply with no data clears the user id and creates a member. Each failure path
 * leaves the wait dialog showing an error, with the fail image hidden and the OK button visible.
 */
package com.fenbevex.android;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Response;
import com.fenbevex.android.service.PedometerService;
import com.fenbevex.android.storage.ProfileRecord;
import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Listener, so the reply arrives as an Object and is cast to JSONObject; a reply of any other
 * type throws ClassCastException in onResponse.
 */
class LoginResponseListener implements Response.Listener {
    final LoginActivity activity;
    /**
     * Profile fields from the social login. The map may be null, and every use below checks for
     * that.
     */
    final HashMap profileMap;

    LoginResponseListener(LoginActivity activity, HashMap profileMap) {
        this.activity = activity;
        this.profileMap = profileMap;
    }

    @Override
    public void onResponse(Object response) {
        handleLoginReply((JSONObject) response);
    }

    public void handleLoginReply(JSONObject response) {
        // The reply carries the server access token, so only its status is logged
        Log.e("APIURL_MEMBER_LOGIN", "isSuccess=" + response.optBoolean("isSuccess"));
        try {
            // Read up front; only the failure branch compares it, against one exact server
            // message.
            String errorMessage = response.optString("errorMessage");
            // A reply with no isSuccess key at all is reported as a connection problem, not a
            // reply error.
            if (response.has("isSuccess")) {
                boolean isSuccess = response.getBoolean("isSuccess");
                if (isSuccess) {
                    // Set before any data is checked, so the token is already marked valid on the
                    // reply-error paths below as well.
                    FenbevexApplicationContext.getInstance().setServerTokenValid(true, null);
                    String serverToken = null;
                    String tokenTag = null;
                    String userId = null;
                    // The static flag is set before stopService, so it is already in place when
                    // the service stops.
                    PedometerService.sSuppressLocalPush = true;
                    activity.stopService(new Intent(activity, PedometerService.class));
                    // Present data leads to a sync or a full update; absent data leads to
                    // createMember.
                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject != null) {
                        if (dataObject.has("FenbevexId")) {
                            userId = dataObject.getString("FenbevexId");
                        }

                        // The token is read only when a FenbevexId came back. Otherwise the reply
                        // counts as a server error.
                        if (userId != null && dataObject.has("Token")) {
                            JSONObject tokenObject = dataObject.getJSONObject("Token");
                            if (tokenObject.has("token")) {
                                serverToken = tokenObject.getString("token");
                                // A token object with no issued field throws JSONException here,
                                // and the catch at the end shows the reply-error message.
                                tokenTag = tokenObject.getString("issued");
                                FenbevexApplicationContext.getInstance().saveFenbevexAccessToken(serverToken, tokenTag);
                                String userName = null;
                                if (profileMap != null) {
                                    userName = (String) profileMap.get("name");
                                }
                                FenbevexApplicationContext.getInstance().saveLoginServiceAuth(activity.loginService, activity.userIdentifier, userName);
                                // The stored user id is read before setUserId overwrites it; the
                                // comparison below depends on this order.
                                String currentId = FenbevexApplicationContext.getInstance().getFenbevexUserId();
                                FenbevexApplicationContext.getInstance().setUserId(userId);
                                // With no previous user, the local database is deleted, so a first
                                // login starts with empty storage.
                                if (TextUtils.isEmpty(currentId)) {
                                    FenbevexApplicationContext.getInstance().deleteDatabase();
                                }

                                // An empty stored id never equals the returned one, so a first
                                // login also takes the init branch. For example, stored "" and
                                // returned "A7" leads to startInitTask and syncMember, while
                                // stored "A7" and returned "A7" leads to switchDatabase and
                                // fullUpdateMember.
                                if (!userId.equals(currentId)) {
                                    FenbevexApplicationContext.getInstance().startInitTask();
                                    // Blocks until init is done. The profile write and sync happen
                                    // only on success; otherwise this method does nothing more and
                                    // the dialog is left as it is.
                                    boolean initFinished = FenbevexApplicationContext.getInstance().waitUntilInitialized();
                                    if (initFinished) {
                                        if (profileMap != null) {
                                            // Map values go into the ProfileRecord constructor in
                                            // its parameter order, stamped with the current time.
                                            FenbevexApplicationContext.getInstance().getDaoSession().getBasicProfileDao().insertOrReplace(new ProfileRecord((String) profileMap.get("id"), (String) profileMap.get("birthday"), (String) profileMap.get("firstName"), (String) profileMap.get("gender"), (String) profileMap.get("lastName"), (String) profileMap.get("name"), (String) profileMap.get("profilePicture"), (String) profileMap.get("userName"), System.currentTimeMillis()));
                                        }
                                        activity.syncMember(profileMap);
                                    }
                                } else {
                                    // Done before the profile write, which then goes through the
                                    // DaoSession fetched afterwards.
                                    FenbevexApplicationContext.getInstance().switchDatabase(userId);
                                    if (profileMap != null) {
                                        FenbevexApplicationContext.getInstance().getDaoSession().getBasicProfileDao().insertOrReplace(new ProfileRecord((String) profileMap.get("id"), (String) profileMap.get("birthday"), (String) profileMap.get("firstName"), (String) profileMap.get("gender"), (String) profileMap.get("lastName"), (String) profileMap.get("name"), (String) profileMap.get("profilePicture"), (String) profileMap.get("userName"), System.currentTimeMillis()));
                                    }
                                    activity.fullUpdateMember(profileMap);
                                }
                            } else {
                                // A Token object with no token field counts as a bad reply.
                                UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_reply_error);
                                activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
                                activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Either FenbevexId or Token is missing from data.
                            UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_reply_error);
                            activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
                            activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No data: the user id is cleared, and the profile, if any, is stored
                        // before createMember is called.
                        FenbevexApplicationContext.getInstance().setUserId(null);

                        String userName = null;
                        if (profileMap != null) {
                            userName = (String) profileMap.get("name");
                            FenbevexApplicationContext.getInstance().getDaoSession().getBasicProfileDao().insertOrReplace(new ProfileRecord((String) profileMap.get("id"), (String) profileMap.get("birthday"), (String) profileMap.get("firstName"), (String) profileMap.get("gender"), (String) profileMap.get("lastName"), (String) profileMap.get("name"), (String) profileMap.get("profilePicture"), (String) profileMap.get("userName"), System.currentTimeMillis()));
                        }

                        // Login service and identifier are saved on this path too, with the
                        // display name only when a profile map exists.
                        FenbevexApplicationContext.getInstance().saveLoginServiceAuth(activity.loginService, activity.userIdentifier, userName);
                        activity.createMember(profileMap);
                    }
                } else {
                    // Exact text match; any other wording falls through to the generic reply-error
                    // branch.
                    if ("Not allowed to transfer data between different devices".equals(errorMessage)) {
                        UITool.updateDialogMessage(activity.waitDialog, R.string.message_not_allowed_transfer_data_between_ios_android);
                        activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
                        activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
                        // For the two ShareSDK logins, the platform's stored account is removed.
                        // Other login services keep theirs.
                        if(activity.loginService.equals("sina-weibo")) {
                            Platform sinaWeibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                            sinaWeibo.removeAccount();
                        } else if (activity.loginService.equals("wechat")) {
                            Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
                            wechat.removeAccount();
                        }
                    } else {
                        UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_reply_error);
                        activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
                        activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_cannot_connect);
                activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
                activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            UITool.updateDialogMessage(activity.waitDialog, R.string.message_server_reply_error);
            activity.waitDialog.findViewById(R.id.failImageView).setVisibility(View.GONE);
            activity.waitDialog.findViewById(R.id.okButton).setVisibility(View.VISIBLE);
        }
    }
}

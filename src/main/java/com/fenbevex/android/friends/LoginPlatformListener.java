/*
 * Handles a login started from AddFenbevexFriendsActivity. A completed login opens the SNS friend
 * list through startAddSnsFriends with sina-weibo and 401, while errors and cancellations are only
 * printed, leaving the user on the current screen.
 */
package com.fenbevex.android.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class LoginPlatformListener implements PlatformActionListener {
    final AddFenbevexFriendsActivity activity;

    LoginPlatformListener(AddFenbevexFriendsActivity addFenbevexFriendsActivity) {
        this.activity = addFenbevexFriendsActivity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> throwable) {
        System.out.println(platform + " login onComplete " + i + ", throwable=" + throwable);
        // Any completed login, whatever its action code, starts the friend screen.
        activity.startAddSnsFriends("sina-weibo", 401);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println(platform + " login onError " + i + ", throwable=" + throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println(platform + " login onCancel " + i);
    }
}

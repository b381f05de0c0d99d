/*
 * Listens to the WeChat share started by shareToWechat. Only a completed share has an effect: it
 * sets the activity's result to RESULT_OK with an isShareDone extra of true, which a later
 * setResult call, from a follow or an import result, would replace. Errors and cancellations are
 * printed to standard output and leave the result as it was.
 */
package com.fenbevex.android.friends;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    final AddFenbevexFriendsActivity activity;

    ShareActionListener(AddFenbevexFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(final Platform platform, int action, final Throwable throwable) {
        System.out.println("platform = " + platform + ", action = " + action + ", " + throwable);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        System.out.println("platform = " + platform + ", action = " + action + ", data = " + data);
        Intent data2 = new Intent();
        data2.putExtra("isShareDone", true);
        activity.setResult(Activity.RESULT_OK, data2);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        System.out.println("platform = " + platform + ", action = " + action);
    }
}

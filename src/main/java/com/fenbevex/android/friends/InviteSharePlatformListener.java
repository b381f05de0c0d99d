/*
 * Handles the outcome of an invitation share started from the SNS friends adapter. Each outcome
 * prints a line and fires a Friend_Invited_Sent event tagged sina-weibo with Failed, Successed or
 * Canceled. Only onComplete sets the activity result, and only action code 9 also hands
 * InviteDoneRunnable to the UI thread to raise the invite count.
 */
package com.fenbevex.android.friends;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenbevex.android.view.util.UITool;

import java.util.HashMap;

class InviteSharePlatformListener implements PlatformActionListener {
    final AddSNSFriendsActivity.FriendsAdapter adapter;

    InviteSharePlatformListener(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        this.adapter = friendsAdapter;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.err.println("share " + platform.getName() + " - " + i + " error, =>" + throwable);
        UITool.fireFlurryEvent("Friend_Invited_Sent",
                new String[]{"State", "Failed"}, new String[]{"SNS", "sina-weibo"});
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        System.err.println("share " + platform.getName() + " - " + i + " complete, data => " + stringObjectHashMap);
        // Other action codes still count as success for the event and the activity result below,
        // but they neither update the invite count nor show the toast.
        if (i == 9) {
            adapter.activity.runOnUiThread(new InviteDoneRunnable(this));

        }
        UITool.fireFlurryEvent("Friend_Invited_Sent",
                new String[]{"State", "Successed"}, new String[]{"SNS", "sina-weibo"});

        // The result carries isShareDone=true with RESULT_OK, which the calling activity receives
        // when this activity finishes.
        Intent result = new Intent();
        result.putExtra("isShareDone", true);
        adapter.activity.setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        System.err.println("share " + platform.getName() + " - " + i + " canceled.....");
        UITool.fireFlurryEvent("Friend_Invited_Sent",
                new String[]{"State", "Canceled"}, new String[]{"SNS", "sina-weibo"});
    }
}

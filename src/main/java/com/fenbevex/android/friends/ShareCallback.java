/*
 * Receives the result of a Facebook share used to invite friends. On a success that carries a post
 * id, it raises the stored invite count, persists it, shows a toast, logs an analytics event and
 * sets the activity result to RESULT_OK with isShareDone set to true. Cancel and error only log
 * and record the analytics event with the matching state.
 */
package com.fenbevex.android.friends;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenbevex.android.R;
import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory;

class ShareCallback implements FacebookCallback {

    final AddSNSFriendsActivity.FriendsAdapter owner;

    ShareCallback(AddSNSFriendsActivity.FriendsAdapter friendsAdapter) {
        owner = friendsAdapter;
    }

    @Override
    public void onSuccess(Object object) {
        handleShareResult((Sharer.Result)object);
    }

    public void handleShareResult(Sharer.Result result) {
        // A success without a post id does nothing, so the count, the toast and the activity
        // result all stay untouched.
        if (result.getPostId() != null) {
            CurrentStats curStat = GameDataFactory.getInstance().getProgress();
            if (curStat != null) {
                // Read-modify-write: a stored count of 4 becomes 5, and update then writes the
                // changed entity back through the DAO session.
                curStat.setTotalInviteTimes(curStat.getTotalInviteTimes() + 1);
                FenbevexApplicationContext.getInstance().getDaoSession().update(curStat);
            }
            Toast.makeText(owner.activity, R.string.message_invite_friend_done, Toast.LENGTH_LONG).show();
            UITool.fireFlurryEvent("Friend_Invited_Sent",new String[]{"State", "Successed"}, new String[]{"SNS","facebook"});
            Intent intent = new Intent();
            intent.putExtra("isShareDone", true);
            // This only sets the result and does not finish the activity, so the caller receives
            // it when the activity closes.
            owner.activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCancel() {
        System.err.println("invite FB - friends canceled.....");
        UITool.fireFlurryEvent("Friend_Invited_Sent",new String[]{"State", "Canceled"}, new String[]{"SNS","facebook"});
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        System.err.println("Invite fb friends error, =>" + error);
        UITool.fireFlurryEvent("Friend_Invited_Sent",new String[]{"State", "Failed"}, new String[]{"SNS","facebook"});
    }
}

/*
 * Volley success callback for a counts request. When "isSuccess" is true and "data" is present, it
 * stores a positive unread message count and shows the profile badge unless pager page 3 is
 * current. It then raises the progress record's gift and ad totals to the follower and like counts
 * when those are larger, saving once if either changed.
 */
package com.fenbevex.android;

import android.view.View;

import app.di.GameDataFactory;

import com.android.volley.Response;

import com.fenbevex.android.storage.CurrentStats;

import org.json.JSONObject;

class UnreadCountsResponseListener implements Response.Listener {
    final MainActivity activity;

    UnreadCountsResponseListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject)response;
        handleUnreadCounts(jsonObject);
    }

    public void handleUnreadCounts(JSONObject jsonObject) {
        // A missing or non-boolean "isSuccess" reads as false, so nothing happens.
        boolean isSuccess = jsonObject.optBoolean("isSuccess");
        if (!isSuccess) {
        } else {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                // Each missing count reads as 0, which changes nothing below.
                int unreadMessageCount = data.optInt("unreadMessageCount");
                int followerCount = data.optInt("followerCount");
                int likeCount = data.optInt("likeCount");

                if (unreadMessageCount > 0) {
                    FenbevexApplicationContext.getInstance().setUnreadMessageCount(unreadMessageCount);
                    if (activity.mViewPager.getCurrentItem() != 3) {
                        activity.findViewById(R.id.newProfileStatusImageView).setVisibility(View.VISIBLE);
                    }
                }

                CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
                if (currentStats == null) {
                    return;
                }

                boolean save = false;

                // A null stored total counts as 0, and totals only move up: stored 5 against 3
                // reported stays 5.
                if (followerCount > (currentStats.getTotalGiftTimes() != null ? currentStats.getTotalGiftTimes().intValue() : 0)) {
                    currentStats.setTotalGiftTimes(Integer.valueOf(followerCount));
                    save = true;
                }

                if (likeCount > (currentStats.getTotalAdTimes() != null ? currentStats.getTotalAdTimes().intValue() : 0)) {
                    currentStats.setTotalAdTimes(Integer.valueOf(likeCount));
                    save = true;
                }

                // A single update covers both fields.
                if (save) {
                    FenbevexApplicationContext.getInstance().getDaoSession().update(currentStats);
                }
            }
        }
    }
}

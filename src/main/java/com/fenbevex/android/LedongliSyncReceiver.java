/*
 * Broadcast receiver that ends a pedometer sync reported through an intent. It stops the music,
 * plays the completion sound and resets the home image. It then turns the reported day total into
 * a delta against the stored history row for source "ledongli" and that day, saves the merged row
 * and adds the delta to the app's step counters. When the delta earns at least one crystal, it
 * credits the progress record, records "4" as the last successful source and refreshes the home
 * fragment. Otherwise it shows a slide-up tip about the last successful sync.
 */
package com.fenbevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.fitbit.LedongliSync;
import app.shop.HomeFragment;
import app.task.WalkingMetrics;

import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.view.util.UITool;

import java.util.Date;

class LedongliSyncReceiver extends BroadcastReceiver {
    final MainActivity activity;

    LedongliSyncReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FenbevexApplicationContext.getInstance().stopBackgroundMusic();
        FenbevexApplicationContext.getInstance().playSoundEffect("sync_complete.mp3");

        // Same end-of-sync UI reset as SyncTask.showSyncResult: the container stops being
        // clickable, the spinning sync image becomes the source's pedometer icon, and the rotation
        // is cleared.
        activity.findViewById(R.id.bottomButtonsContainer).setClickable(false);
        ((ImageView)activity.findViewById(R.id.homeImageView)).setImageResource(UITool.getSyncSourcePedometerResId(activity.mSyncSource));
        activity.findViewById(R.id.homeImageView).clearAnimation();

        Bundle bundle = intent.getExtras();
        // "step" is the day's absolute total from the service, not a delta, which is why the
        // stored steps are subtracted from it below; a missing key reads as 0.
        int stepFromService = bundle.getInt("step");
        // A missing "time" defaults to 0, so the record is built for the epoch date rather than
        // today.
        long timestamp = bundle.getLong("time", 0);

        // The freshly built record supplies the dateStarted used as the lookup key and the
        // absolute values that are copied onto an existing row.
        History tempHistory = LedongliSync.getInstance().buildDailyRecord(new Date(timestamp), stepFromService, GameDataFactory.getInstance().getProgress(), GameDataFactory.getInstance().getPlayer());

        // At most one row per source and start date is expected; unique returns null when there is
        // none.
        History history = FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao().queryBuilder()
                .where(HistoryDao.Properties.sourceProperty.eq("ledongli"),
                        HistoryDao.Properties.dateStartedProperty.eq(tempHistory.getDateStarted()))
                .unique();

        // A null calorie counts as 0 so the subtraction below cannot unbox null.
        Double tempProgress = tempHistory.getCalorie();
        if (tempProgress == null) {
            tempProgress = 0.0;
        }
        BigNumber tempCrystal;

        if (history != null) {
            // Worked delta: stored 3000 steps and service reports 5000, so 2000 new steps are
            // credited; the calorie delta is taken the same way.
            stepFromService -= history.getSteps();
            tempProgress -= UITool.getDoubleValue(history.getCalorie());

            // If the service reports less than what is stored, for example 2500 against 3000, the
            // delta clamps to 0 instead of taking steps away.
            if (stepFromService < 0) {
                stepFromService = 0;
            }
            if (tempProgress < 0) {
                tempProgress = 0.0;
            }

            // Crystal comes only from the new steps, scaled with the owned bonuses, so re-sending
            // the same total earns nothing.
            tempCrystal = WalkingMetrics.scaleByCount(stepFromService, GameDataFactory.getInstance().getOwnedBonusCopy());
            // Exp grows by this delta's crystal, while the other fields are overwritten with the
            // service's absolute values.
            history.setExp(new BigNumber(history.getExp()).add(tempCrystal).toPlainString());
            history.setCalorie(tempHistory.getCalorie());
            history.setDistance(tempHistory.getDistance());
            history.setDuration(tempHistory.getDuration());
            history.setSpeed(tempHistory.getSpeed());
            history.setSteps(tempHistory.getSteps());
            history.setTimestamp(System.currentTimeMillis());

        } else {
            // No stored row for the day: the whole reported total counts as new and the built
            // record becomes the row to save.
            tempCrystal = WalkingMetrics.scaleByCount(stepFromService, GameDataFactory.getInstance().getOwnedBonusCopy());
            tempHistory.setExp(tempCrystal.toPlainString());
            history = tempHistory;
        }

        // Only a row for today gets its added date stamped with the current time.
        if (DateUtils.isToday(history.getDateStarted().getTime())) {
            history.setDateAdded(new Date());
        }

        // insertOrReplace either rewrites the loaded row or inserts the new one.
        FenbevexApplicationContext.getInstance().getDaoSession().getHistoryDao().insertOrReplace(history);

        // The app counters receive the clamped delta, not the absolute total; the calorie delta is
        // narrowed to float.
        FenbevexApplicationContext.getInstance().addSteps(stepFromService, tempProgress.floatValue());
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        // The running total grows by the same delta.
        apc.setCurrentTotalSteps(apc.getCurrentTotalSteps() + stepFromService);

        CurrentStats currentStats = GameDataFactory.getInstance().getProgress();

        // compareWith above -1 means the crystal is at least 1; a delta worth less than one
        // crystal goes to the no-activity tip and leaves the stats untouched.
        if (tempCrystal.compareWith(new BigNumber("1").getValue()) > -1) {
            activity.showSlideupTips(activity.getString(R.string.hintstring_resources_earn_xp_after_sync, Integer.valueOf(stepFromService), tempCrystal.toDisplayString()), R.drawable.ic_exp_white, true);
            currentStats.setLastSyncDate(new Date());
            currentStats.setExpEarned(new BigNumber(currentStats.getExpEarned()).add(tempCrystal).toPlainString());
            FenbevexApplicationContext.getInstance().getDaoSession().update(currentStats);

            // "4" is the uid for which SyncTask.syncData has an empty branch, so the last-sync tip
            // names this source.
            FenbevexApplicationContext.getInstance().setLastSuccessfulSyncSource("4");
            FenbevexApplicationContext.getInstance().setLastSuccessfulSyncDate(System.currentTimeMillis());

            //刷新情况
            Fragment fragment = activity.mMainPageAdapter.getFragment(0);
            // Page 0 is refreshed only when it currently holds a HomeFragment.
            if (fragment != null && fragment instanceof HomeFragment) {
                HomeFragment homeFragment = (HomeFragment)fragment;
                homeFragment.refreshStatsView();
            }
        } else {
            // Name of whichever source last synced successfully, which may differ from the current
            // one.
            String lastSyncName = activity.getString(UITool.getSyncSourceStringResId(UITool.getSyncSourceString(FenbevexApplicationContext.getInstance().getLastSuccessfulSyncSource())));
            // Default text when no successful sync time is stored (time 0).
            String tips = activity.getString(R.string.message_no_activity_since_started_fenbevex_ledongli);
            long time = FenbevexApplicationContext.getInstance().getLastSuccessfulSyncDate();
            // A sync earlier today shows only its time; an older one shows only its date.
            if (time != 0) {
                if (DateUtils.isToday(time)) {
                    tips = activity.getString(R.string.message_no_activity_since_last_sync_ledongli, lastSyncName, DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_TIME));
                } else {
                    tips = activity.getString(R.string.message_no_activity_since_last_sync_ledongli, lastSyncName, DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_DATE));
                }
            }

            View slideUpView = activity.showSlideupTips(tips, UITool.getSyncSourceIconResId(activity.mSyncSource), true);
            // showSlideupTips can return null. When it does not, the info icon is hidden, the view
            // is tagged with the current source and tapping it opens the activity's tutorial
            // listener.
            if (slideUpView != null) {
                slideUpView.findViewById(R.id.infoImageView).setVisibility(View.GONE);
                slideUpView.setTag(activity.mSyncSource);
                slideUpView.setOnClickListener(activity.syncSourceTutorialOnClickListener);
            }
        }
    }
}

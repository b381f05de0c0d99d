/*
 * Background sync of activity history from one external service, chosen by the sync record's uid:
 * "1" reads Fitbit one day at a time, "7" reads one Xiaomi summary span, and "100" reads Google
 * Fit buckets. onPreExecute runs on the UI thread, starting the begin sound and a spinning
 * pedometer image. doInBackground merges each returned day into the History table as a delta
 * against the stored row for that source and date, then credits the app counters and progress
 * record. onPostExecute releases the sound, shows a tip and stops the spin. The constructor fixes
 * all inputs; musicPlayer is the only state passed from onPreExecute to showSyncResult.
 */
package com.fenbevex.android;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.fitbit.FitbitService;
import app.fitbit.GoogleFitSync;
import app.fitbit.XiaomiSync;
import app.fitbit.model.DailyActivity;
import app.shop.HomeFragment;
import app.task.WalkingMetrics;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.result.DataReadResult;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.SyncRecord;
import com.fenbevex.android.view.util.UITool;

import de.greenrobot.dao.DaoException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncTask extends AsyncTask<Long, Integer, Object[]> {
    final MainActivity activity;
    final SyncRecord syncRecord;
    /**
     * Span of days to read: Fitbit fetches days offsets 0 down to -(days-1) from startDate, Xiaomi
     * and Google Fit start days before startDate, and progress percentages divide by this value.
     */
    final long days;
    /**
     * Anchor date that every fetch window is counted back from.
     */
    final Date startDate;
    /**
     * Formats dates into the strings sent to the Fitbit and Xiaomi fetches.
     */
    final SimpleDateFormat dateFormat;
    /**
     * Passed to every parser together with the current stats when building day records.
     */
    final LocationRecord locationRecord;
    final DaoSession daoSession;
    /**
     * Used only by the Xiaomi fetch.
     */
    final String token;
    /**
     * Player for the begin sound, set in onPreExecute and released in showSyncResult.
     */
    MediaPlayer musicPlayer;

    SyncTask(MainActivity mainActivity, SyncRecord sr, long d, Date date, SimpleDateFormat sdf, LocationRecord lr, DaoSession ds, String t) {
        activity = mainActivity;
        syncRecord = sr;
        days = d;
        startDate = date;
        dateFormat = sdf;
        locationRecord = lr;
        daoSession = ds;

        token = t;
    }

    @Override
    protected Object[] doInBackground(Long... params) {
        return syncData(params);
    }

    @Override
    protected void onPostExecute(Object[] o) {
        showSyncResult(o);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPreExecute() {
        // When the stub is no longer in the layout, its tutorial hand view exists; it is hidden
        // and the level-up tutorial is marked done.
        ViewStub tutorialViewStub = (ViewStub)activity.findViewById(R.id.tutorialHandSyncViewStub);
        if (tutorialViewStub == null) {
            activity.findViewById(R.id.tutorialHandSyncView).setVisibility(View.GONE);

            FenbevexApplicationContext apc =FenbevexApplicationContext.getInstance();
            apc.setLevelUpTutorialDone();
        }

        FenbevexApplicationContext apc =FenbevexApplicationContext.getInstance();
        // The returned player is kept so showSyncResult can release it before playing the
        // completion sound.
        musicPlayer = apc.playSoundOnce("sync_begin.mp3", true);

        // The container stays clickable while the sync runs; showSyncResult sets it back to false.
        activity.findViewById(R.id.bottomButtonsContainer).setClickable(true);
        ImageView pedometerIV = (ImageView)activity.findViewById(R.id.homeImageView);
        pedometerIV.setVisibility(View.VISIBLE);
        pedometerIV.setImageResource(R.drawable.ic_sync_pedometer);

        // A linear interpolator keeps the rotation at constant speed until showSyncResult clears
        // the animation.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.sync_rotate);
        anim.setInterpolator(new LinearInterpolator());
        pedometerIV.startAnimation(anim);
    }

    /**
     * result holds only today's deltas: [0] steps, [1] calorie, [2] crystal. Earlier days go into
     * tempStepSum and totalCrystal as they are read. Today's share is applied after the loop, and
     * only on success.
     */
    protected Object[] syncData(Long... params) {
        // The slot types must stay Long, Double and BigNumber, because they are cast back to
        // exactly those types below.
        Object[] result = new Object[3];
        result[0] = Long.valueOf(0);
        result[1] = Double.valueOf(0.0);
        result[2] = new BigNumber("0");

        // Starts true. Only the Fitbit and Xiaomi branches can set it false, so uid "4" or an
        // unknown uid returns success with zero totals.
        boolean success = true;
        long tempStepSum = 0;
        BigNumber totalCrystal = new BigNumber("0");

        BigNumber tempCrystal;
        History tempHistory;
        String source = syncRecord.getUid();

        // The same stats object is passed to every parser and, on success, updated with the earned
        // exp.
        CurrentStats currentStats = GameDataFactory.getInstance().getProgress();
        if ("1".equals(source)) {
            // For days = 3 this fetches startDate, then one and two days before it, with one
            // network request per day.
            for (int i=0; i<days; i++) {
                try {
                    Date date = UITool.getCurrentDate(startDate, i * -1);
                    DailyActivity dailyActivity = FitbitService.getInstance().fetchDailyActivities(syncRecord.getAccessToken(), syncRecord.getAccessTokenSecret(), dateFormat.format(date));

                    tempHistory = FitbitService.getInstance().parseSummary(date, dailyActivity, currentStats, locationRecord);
                    // Days with no steps and no distance are skipped and leave no row.
                    if (tempHistory != null && (tempHistory.getSteps() > 0 || tempHistory.getDistance() > 0)) {
                        // Looks up the stored Fitbit row for the same start day; unique returns
                        // null when there is none.
                        History history = daoSession.getHistoryDao().queryBuilder()
                                .where(HistoryDao.Properties.sourceProperty.eq("fitbit"),
                                        HistoryDao.Properties.dateStartedProperty.eq(tempHistory.getDateStarted()))
                                .unique();

                        // Both values start as the day's absolute totals and become deltas when a
                        // row already exists.
                        long tempTotal = tempHistory.getSteps();
                        double tempProgress = tempHistory.getCalorie();

                        // Worked delta: stored 4000 steps and 150 calories against fresh 6500 and
                        // 230 gives 2500 new steps and 80 calories.
                        if (history != null) {
                            tempTotal -= history.getSteps();
                            tempProgress -= UITool.getDoubleValue(history.getCalorie());

                            // A fresh total below the stored one clamps to 0, so a lower reading
                            // never removes steps or crystal.
                            if (tempTotal < 0) {
                                tempTotal = 0;
                            }
                            if (tempProgress < 0) {
                                tempProgress = 0;
                            }

                            // Crystal is computed from the step delta only, so a repeat sync of an
                            // unchanged day adds nothing.
                            tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());

                            // The exp keeps the day's crystal total as a plain string and grows
                            // only by this delta's crystal. The other fields take the fresh
                            // absolute values.
                            history.setExp(new BigNumber(history.getExp()).add(tempCrystal).toPlainString());
                            history.setCalorie(tempHistory.getCalorie());
                            history.setDistance(tempHistory.getDistance());
                            history.setDuration(tempHistory.getDuration());
                            history.setSpeed(tempHistory.getSpeed());
                            history.setSteps(tempHistory.getSteps());
                            // The parsed added date is copied first; for a row of today it is
                            // overwritten with now just below.
                            history.setDateAdded(tempHistory.getDateAdded());
                            history.setTimestamp(Long.valueOf(System.currentTimeMillis()));
                        } else {
                            tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());
                            tempHistory.setExp(tempCrystal.toPlainString());
                            history = tempHistory;
                        }
                        if (DateUtils.isToday(history.getDateStarted().getTime())) {
                            history.setDateAdded(new Date());
                        }
                        // insertOrReplace writes the loaded row back, or inserts the new record
                        // for a first-seen day.
                        daoSession.getHistoryDao().insertOrReplace(history);

                        // Today's delta is held in result and reaches addSteps only after the
                        // loop, and only on success. A past day's delta goes straight to the
                        // treasure-box and watch-ads counters and the running sums.
                        if (DateUtils.isToday(history.getDateStarted().getTime())) {
                            result[0] = tempTotal + (Long)result[0];
                            result[1] = tempProgress + (Double)result[1];
                            ((BigNumber)result[2]).add(tempCrystal);
                        } else {
                            FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
                            apc.addTreasureBoxFallingSteps(tempTotal);
                            apc.addWatchAdsSteps(tempTotal);

                            totalCrystal.add(tempCrystal);
                            tempStepSum += tempTotal;
                        }
                    }

                    // Percent of days done, for example days = 4 reports 25, 50, 75 and 100.
                    publishProgress((int)((i + 1) * 100.0f / days));
                } catch (DaoException e) {
                    e.printStackTrace();
                    success = false;
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    break;
                }
            }

            // Analytics event for the Fitbit outcome.
            if (success) {
                UITool.fireFlurryEvent("Sync", new String[]{"Name", "fitbit"}, new String[]{"State", "Successed"});
            } else {
                UITool.fireFlurryEvent("Sync", new String[]{"Name", "fitbit"}, new String[]{"State", "Failed"});
            }
        } else if ("7".equals(syncRecord.getUid())) {
            // One request covers the whole span, starting days before startDate.
            Date date = UITool.getCurrentDate(startDate, -1 * (int)days);
            JSONObject jsonObject = XiaomiSync.getInstance().fetchSummary(syncRecord.getAuthCode(), syncRecord.getAccessToken(), dateFormat.format(date), token);
            // A null reply counts as success with nothing merged, so the totals stay zero.
            if (jsonObject == null) {
                success = true;
            } else {
                // Only a "result" of "success" is parsed; a null "data" array skips the loop.
                if ("success".equals(jsonObject.optString("result"))) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    JSONObject daily;
                    try {
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            daily = jsonArray.getJSONObject(i);
                            tempHistory = XiaomiSync.getInstance().parseSummary(daily, currentStats, locationRecord);
                            // Same skip rule, lookup and delta merge as the Fitbit branch, keyed
                            // by source "xiaomi".
                            if (tempHistory != null && (tempHistory.getSteps() > 0 || tempHistory.getDistance() > 0)) {
                                History history = daoSession.getHistoryDao().queryBuilder()
                                        .where(HistoryDao.Properties.sourceProperty.eq("xiaomi"),
                                                HistoryDao.Properties.dateStartedProperty.eq(tempHistory.getDateStarted()))
                                        .unique();

                                long tempTotal = tempHistory.getSteps();
                                double tempProgress = tempHistory.getCalorie();

                                if (history != null) {
                                    tempTotal -= history.getSteps();
                                    tempProgress -= UITool.getDoubleValue(history.getCalorie());

                                    if (tempTotal < 0) {
                                        tempTotal = 0;
                                    }
                                    if (tempProgress < 0) {
                                        tempProgress = 0;
                                    }

                                    tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());

                                    history.setExp(new BigNumber(history.getExp()).add(tempCrystal).toPlainString());
                                    history.setCalorie(tempHistory.getCalorie());
                                    history.setDistance(tempHistory.getDistance());
                                    history.setDuration(tempHistory.getDuration());
                                    history.setSpeed(tempHistory.getSpeed());
                                    history.setSteps(tempHistory.getSteps());
                                    history.setDateAdded(tempHistory.getDateAdded());
                                    history.setTimestamp(Long.valueOf(System.currentTimeMillis()));
                                } else {
                                    tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());
                                    tempHistory.setExp(tempCrystal.toPlainString());
                                    history = tempHistory;
                                }
                                if (DateUtils.isToday(history.getDateStarted().getTime())) {
                                    history.setDateAdded(new Date());
                                }
                                daoSession.getHistoryDao().insertOrReplace(history);

                                if (DateUtils.isToday(history.getDateStarted().getTime())) {
                                    result[0] = tempTotal + (Long)result[0];
                                    result[1] = tempProgress + (Double)result[1];
                                    ((BigNumber)result[2]).add(tempCrystal);
                                } else {
                                    FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
                                    apc.addTreasureBoxFallingSteps(tempTotal);
                                    apc.addWatchAdsSteps(tempTotal);

                                    totalCrystal.add(tempCrystal);
                                    tempStepSum += tempTotal;
                                }
                            }

                            // This percentage uses days as the divisor rather than the array
                            // length.
                            publishProgress((int)((i + 1) * 100.0f / days));
                        }
                    } catch (DaoException e) {
                        e.printStackTrace();
                        success = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        success = false;
                    }
                } else if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                    // A non-success reply with a non-empty "msg" is a failure; one without a
                    // message counts as success below.
                    success = false;
                } else {
                    success = true;
                }
            }

            if (success) {
                UITool.fireFlurryEvent("Sync", new String[]{"Name", "xiaomi"}, new String[]{"State", "Successed"});
            } else {
                UITool.fireFlurryEvent("Sync", new String[]{"Name", "xiaomi"}, new String[]{"State", "Failed"});
            }
        } else if ("100".equals(syncRecord.getUid())) {
            // Window runs from days before startDate to one day after it, passed as epoch
            // milliseconds.
            Date startingDate = UITool.getCurrentDate(startDate, -1 * (int)days);
            Date endingDate = UITool.getCurrentDate(startDate, 1);
            DataReadResult dataReadResult = GoogleFitSync.getInstance().readHistoryData(startingDate.getTime(), endingDate.getTime());
            Log.i("MainActivity", "Daily data read was successful. Number of returned data is: " + dataReadResult.getDataSets().size());
            for (Bucket bucket : dataReadResult.getBuckets()) {
                tempHistory = GoogleFitSync.getInstance().parseBucketData(bucket, bucket.getDataSets(), currentStats, locationRecord);
                // Same skip rule, lookup and delta merge as the other branches, keyed by source
                // "googlefit".
                if (tempHistory != null && (tempHistory.getSteps() > 0 || tempHistory.getDistance() > 0)) {
                    History history = daoSession.getHistoryDao().queryBuilder()
                            .where(HistoryDao.Properties.sourceProperty.eq("googlefit"),
                                    HistoryDao.Properties.dateStartedProperty.eq(tempHistory.getDateStarted()))
                            .unique();

                    long tempTotal = tempHistory.getSteps();
                    double tempProgress = tempHistory.getCalorie();

                    if (history != null) {
                        tempTotal -= history.getSteps();
                        tempProgress -= UITool.getDoubleValue(history.getCalorie());

                        if (tempTotal < 0) {
                            tempTotal = 0;
                        }
                        if (tempProgress < 0) {
                            tempProgress = 0;
                        }

                        tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());

                        history.setExp(new BigNumber(history.getExp()).add(tempCrystal).toPlainString());
                        history.setCalorie(tempHistory.getCalorie());
                        history.setDistance(tempHistory.getDistance());
                        history.setDuration(tempHistory.getDuration());
                        history.setSpeed(tempHistory.getSpeed());
                        history.setSteps(tempHistory.getSteps());
                        history.setDateAdded(tempHistory.getDateAdded());
                        history.setTimestamp(Long.valueOf(System.currentTimeMillis()));
                    } else {
                        tempCrystal = WalkingMetrics.scaleByCount(tempTotal, GameDataFactory.getInstance().getOwnedBonusCopy());
                        tempHistory.setExp(tempCrystal.toPlainString());
                        history = tempHistory;
                    }
                    if (DateUtils.isToday(history.getDateStarted().getTime())) {
                        history.setDateAdded(new Date());
                    }
                    daoSession.getHistoryDao().insertOrReplace(history);

                    if (DateUtils.isToday(history.getDateStarted().getTime())) {
                        result[0] = tempTotal + (Long)result[0];
                        result[1] = tempProgress + (Double)result[1];
                        ((BigNumber)result[2]).add(tempCrystal);
                    } else {
                        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
                        apc.addTreasureBoxFallingSteps(tempTotal);
                        apc.addWatchAdsSteps(tempTotal);

                        totalCrystal.add(tempCrystal);
                        tempStepSum += tempTotal;
                    }
                }
            }
            // This branch never sets success to false, so it always reports success here.
            UITool.fireFlurryEvent("Sync", new String[]{"Name", "googlefit"}, new String[]{"State", "Successed"});
        } else if ("4".equals(source)) {
        }


        // On failure nothing below runs, so today's held delta and the stats update are dropped,
        // though the rows were already written.
        if (success) {
            // Today's share is added only when its step delta is positive. For example, past days
            // 1200 and today 800 make tempStepSum 2000.
            if (result != null && ((Long)result[0]).longValue() > 0) {
                totalCrystal.add((BigNumber)result[2]);
                tempStepSum += ((Long)result[0]).longValue();
                FenbevexApplicationContext.getInstance().addSteps(((Long)result[0]).longValue(), ((Double)result[1]).floatValue());
            }
            FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
            // The running total grows by the past and today deltas combined.
            apc.setCurrentTotalSteps(apc.getCurrentTotalSteps() + tempStepSum);

            // At least one crystal: exp is credited, the sync date is stamped and saved, and this
            // uid becomes the last successful source. Below one, the last-sync info keeps pointing
            // at an earlier sync.
            if (totalCrystal.compareWith(new BigNumber("1").getValue()) > -1) {
                currentStats.setExpEarned(new BigNumber(currentStats.getExpEarned()).plus(totalCrystal).toPlainString());
                currentStats.setLastSyncDate(new Date());
                daoSession.update(currentStats);

                apc = FenbevexApplicationContext.getInstance();
                apc.setLastSuccessfulSyncSource(syncRecord.getUid());
                apc.setLastSuccessfulSyncDate(System.currentTimeMillis());
            }
        }

        // Order must match the casts in showSyncResult: Boolean success, Long steps, BigNumber
        // crystal. On failure the sums hold only the past days credited before the break.
        return new Object[]{success, tempStepSum, totalCrystal};
    }

    /**
     * Progress is only printed to standard output; the UI shows the spinning image instead.
     */
    protected void updateProgress(Integer[] values) {
        System.out.println("sync progress update " + values[0]);
    }

    protected void showSyncResult(Object[] result) {
        FenbevexApplicationContext apc = FenbevexApplicationContext.getInstance();
        // The begin-sound player is released before the completion sound plays.
        apc.releasePlayer(musicPlayer);
        apc.playSoundEffect("sync_complete.mp3");

        activity.findViewById(R.id.bottomButtonsContainer).setClickable(false);
        ImageView pedometerIV = (ImageView)activity.findViewById(R.id.homeImageView);
        pedometerIV.setImageResource(UITool.getSyncSourcePedometerResId(activity.mSyncSource));
        // A null or malformed result skips every tip, but the image reset above and the animation
        // clear below still run.
        if (result == null || result.length != 3) {
        } else {
            Long syncSteps = (Long)result[1];
            BigNumber totalCrystal = (BigNumber)result[2];
            // The earned-crystal tip needs both success and at least one crystal; the else path
            // covers a sync with nothing new as well as a failed one.
            if (((Boolean) result[0]).booleanValue() && totalCrystal.compareWith(new BigNumber("1").getValue()) > -1) {
                activity.showSlideupTips(activity.getString(R.string.hintstring_resources_earn_xp_after_sync, Long.valueOf(syncSteps), totalCrystal.toDisplayString()), R.drawable.ic_exp_white, true);

                //刷新情况
                Fragment fragment = activity.mMainPageAdapter.getFragment(0);
                if (fragment != null && fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment)fragment;
                    homeFragment.refreshStatsView();
                }
            } else {
                // Name of the last source that synced successfully, which may differ from this
                // task's source.
                String lastSyncName = activity.getString(UITool.getSyncSourceStringResId(UITool.getSyncSourceString(FenbevexApplicationContext.getInstance().getLastSuccessfulSyncSource())));
                // Default text when no successful sync time is stored (time 0).
                String tips = activity.getString(R.string.message_no_activity_since_started_fenbevex);
                long time = FenbevexApplicationContext.getInstance().getLastSuccessfulSyncDate();
                View.OnClickListener mOnClickListener = activity.syncSourceTutorialOnClickListener;
                // On success, a last sync earlier today shows its time, an older one shows its
                // date. On failure, the error text is shown and the tap opens the login dialog
                // instead of the tutorial.
                if (((Boolean)result[0]).booleanValue()) {
                    if (time != 0) {
                        if (DateUtils.isToday(time)) {
                            tips = activity.getString(R.string.message_no_activity_since_last_sync, lastSyncName, DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_TIME));
                        } else {
                            tips = activity.getString(R.string.message_no_activity_since_last_sync, lastSyncName, DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_DATE));
                        }
                    }
                } else {
                    tips = activity.getString(R.string.message_sync_error, lastSyncName);
                    mOnClickListener = new SyncSourceTutorialClickListener(this);
                }

                View slideUpView = activity.showSlideupTips(tips, UITool.getSyncSourceIconResId(activity.mSyncSource), true);
                if (slideUpView != null) {
                    // Unlike the Ledongli receiver, the info icon stays visible here.
                    slideUpView.findViewById(R.id.infoImageView).setVisibility(View.VISIBLE);
                    slideUpView.setTag(activity.mSyncSource);
                    slideUpView.setOnClickListener(mOnClickListener);
                }
            }
        }

        // The rotation started in onPreExecute is cleared on every path, including a malformed
        // result.
        activity.findViewById(R.id.homeImageView).clearAnimation();
    }
}

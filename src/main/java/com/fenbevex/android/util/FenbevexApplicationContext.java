/*
 * Holds the app-wide state of the Android application. One shared preferences file and one editor
 * sit behind dozens of typed getters and savers, and a SQLite handle with its DAO session can be
 * reopened under a per-user name. A Volley request queue and image loader are built on first use.
 * onCreate must run before anything else, because it publishes the static instance and creates the
 * preferences, alarm intent and screen size that the other methods read. Going to the background
 * arms a one-shot alarm 24 hours out, and resuming any activity cancels it. Most sounds share one
 * MediaPlayer, one-shot sounds each get their own, and every player takes its volume from the
 * stored foreground volume level.
 */
package com.fenbevex.android.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.fenbevex.android.service.LocalPushNotificationIntentServcie;
import com.fenbevex.android.storage.DaoMaster;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.HistoryRecord;
import com.fenbevex.android.storage.UserRecord;
import com.fenbevex.android.storage.VideoRecord;
import com.fenbevex.android.storage.db.DatabaseHelper;
import com.fenbevex.android.util.data.AppDataHolder;
import com.fenbevex.android.util.request.JsonPostRequest;
import com.fenbevex.android.view.util.UITool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this class as the default uncaught exception handler, and it forwards every
 * crash to the handler that was installed before it.
 */
public class FenbevexApplicationContext extends BaseApplication implements
        Thread.UncaughtExceptionHandler {

    /**
     * Set as the tag on every Volley request that addToRequestQueue queues, so all of them share
     * one tag.
     */
    public static final String TAG = FenbevexApplicationContext.class.getSimpleName();

    /**
     * Copied from the application context in onCreate; it stays null until then.
     */
    public static String packageName;

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static FenbevexApplicationContext instance;

    /**
     * Both are created in onCreate. alarmIntent targets the local push notification service with
     * the 24-hours action, and the same PendingIntent is used both to set and to cancel the alarm.
     */
    AlarmManager alarmManager;
    PendingIntent alarmIntent;

    /**
     * The handler that was in place before onCreate replaced it, kept so uncaughtException can
     * pass crashes on.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write. Each saver commits synchronously, and puts left
     * uncommitted would be written by whichever commit comes next.
     */
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Both are created lazily, and imageLoader is built on top of requestQueue.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Measured once in onCreate from the default display, in pixels.
     */
    private int screenWidth;
    private int screenHeight;

    private File cacheDirectory;

    /**
     * Shared by playSound, playRawSound and playLoopingSound. It is null until the first of them
     * runs, and again after releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer;

    /**
     * database, daoMaster and mainDao are set together by openDatabase and cleared together by
     * closeDatabase, so mainDao is null whenever no database is open.
     */
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    DaoSession mainDao;

    public static synchronized FenbevexApplicationContext getInstance() {
        return instance;
    }

    /**
     * The side menu "new" flags default to false and are raised or lowered by the matching
     * save...Flag methods.
     */
    public boolean isNewFoodOnSidemenu() {
        return preferences.getBoolean("new_food_on_sidemenu_preferences_key", false);
    }

    public boolean isNewWorldOnSidemenu() {
        return preferences.getBoolean("new_world_on_sidemenu_preferences_key", false);
    }

    public boolean isNewAccessoryOnSidemenu() {
        return preferences.getBoolean("new_accessory_on_sidemenu_preferences_key", false);
    }

    public boolean isHomeTutorialShown() {
        return preferences.getBoolean("is_home_tutorial_showed_preferences_key", false);
    }

    public String getLastSyncSource() {
        return preferences.getString("last_successful_sync_source_preferences_key", "");
    }

    /**
     * Returns 0 until saveLastSyncDate has stored a time.
     */
    public long getLastSyncDate() {
        return preferences.getLong("last_successful_sync_date_preferences_key", 0);
    }

    /**
     * Defaults to true, unlike the other flags here, so the hint shows until
     * saveLevelUpHint(false) is stored.
     */
    public boolean shouldShowLevelUpHint() {
        return preferences.getBoolean("show_slideup_hint_message_after_levelup_preferences_key", true);
    }

    public boolean isNewMonsterOnSidemenu() {
        return preferences.getBoolean("new_monster_on_sidemenu_preferences_key", false);
    }

    /**
     * Returns an empty set when nothing is stored yet; addConsumedSku adds to the set returned
     * here and writes it back.
     */
    public Set<String> getConsumedPurchasedSkus() {
        return preferences.getStringSet("consumed_purchased_skus_preferences_key", new HashSet<String>());
    }

    public String getChinaMobilePaycode() {
        return preferences.getString("chinamobile_purchased_paycode_preferences_key", "YOUR_CHINAMOBILE_PAYCODE");
    }

    /**
     * Monitor used by waitUntilReady. ready is false from reloadStartupData until the startup
     * thread sets it again.
     */
    Object syncLock = new Object();

    boolean ready = false;

    // Blocks until the startup thread marks the application as ready.
    public boolean waitUntilReady() {
        // The loop rechecks ready after each wakeup, so a spurious wakeup, or a notify while ready
        // is still false, keeps the caller waiting. An interrupt is printed and the wait resumes,
        // so interrupting the thread does not end the block.
        synchronized (syncLock) {
            while (!ready) {
                try {
                    syncLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is always true here, since the loop only exits once ready is true.
        return ready;
    }

    /**
     * Puts the saved login uid and service into a JSON body. With no login saved both getters
     * return null, and org.json's put with a null value removes the key, so the body is just {}. A
     * JSONException is printed, and whatever was put so far is still returned.
     */
    private JSONObject buildLoginPayload() {
        JSONObject startupData = new JSONObject();
        try {
            startupData.put("Identifier", getLoginUid());
            startupData.put("LoginService", getLoginService());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startupData;
    }

    /**
     * Posts the login payload through addToRequestQueue, so it gets the shared tag and retry
     * policy. Success and failure go to the startup listeners, which receive this instance.
     */
    final void requestStartupData() {
        JSONObject startupData = buildLoginPayload();
        addToRequestQueue(new JsonPostRequest(Request.Method.POST, "https://game.example/v2/startupData/get",
                startupData, new StartupDataResponseListener(this), new StartupDataErrorListener(this)));
    }

    /**
     * ready is cleared before the thread starts, so any waitUntilReady call made from now on
     * blocks until ready is set true again.
     */
    public void reloadStartupData() {
        ready = false;
        new StartupReloadThread(this).start();
    }

    /**
     * Created on the first call with the application context; later calls return the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it makes sure requestQueue is set before the field is read
        // directly below.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue, new ImageCacheProvider(this));
        }
        return this.imageLoader;
    }

    /**
     * Returns null until saveUserId stores an id.
     */
    public String getUserId() {
        return preferences.getString("fenbevex_userid_key", null);
    }

    public boolean isServerTokenValid() {
        return preferences.getBoolean("fenbevex_server_token_valid_key", false);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Goes through playRawSound, so it reuses the shared player and the stored foreground volume.
     */
    public void playDefaultSound() {
        // raw sound resource id
        playRawSound(2131034122);
    }

    /**
     * Nulling the field makes the next playSound or playRawSound create a new player instead of
     * touching the released one.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String getAccessTokenIssued() {
        return preferences.getString("fenbevex_access_token_issued", null);
    }

    public String getAccessToken() {
        return preferences.getString("fenbevex_access_token", null);
    }

    /**
     * Recomputes today's totals from the history table instead of adding to them. Records dated
     * between midnight today and the end date from UITool are summed, and the sums replace
     * todaySteps and todayAmount. For example, records of 1200 and 800 steps give todaySteps 2000,
     * whatever was stored before. Nothing happens when there is no user record.
     */
    public void updateTodayStats() {
        UserRecord userRecord = AppDataHolder.getInstance().getUserRecord();
        if (userRecord != null) {
            Date startDate = UITool.clearHMSForDate(new Date());
            Date endDate = UITool.getCurrentDate(startDate, 1);

            List<HistoryRecord> records = getInstance().getMainDao().getHistoryDao()
                    .queryBuilder().where(HistoryDao.Properties.Date.between(startDate, endDate)).list();

            long totalSteps = 0;
            double totalAmount = 0;
            if (records != null) {
                for (HistoryRecord record : records) {
                    totalSteps += record.getSteps();
                    totalAmount += record.getAmount();
                }
            }
            // statsUpdatedAt is stamped with the current time. The record is written back only
            // while a session is open; otherwise the change stays in memory.
            userRecord.setTodaySteps(totalSteps);
            userRecord.setTodayAmount(totalAmount);
            userRecord.setStatsUpdatedAt(System.currentTimeMillis());

            if (mainDao != null) {
                mainDao.update(userRecord);
            }
        }
    }

    /**
     * Each of these three getters reads one field of the in-memory user record, and returns 0 when
     * there is no record or the field is null.
     */
    public long getRecordedTotalSteps() {
        UserRecord userRecord = AppDataHolder.getInstance().getUserRecord();
        if (userRecord != null) {
            Long result = userRecord.getTodaySteps();
            return result != null ? result : 0;
        }
        return 0;
    }

    public double getRecordedTotalAmount() {
        UserRecord userRecord = AppDataHolder.getInstance().getUserRecord();
        if (userRecord != null) {
            Double result = userRecord.getTodayAmount();
            return result != null ? result : 0;
        }
        return 0;
    }

    public long getRecordedTotalCount() {
        UserRecord userRecord = AppDataHolder.getInstance().getUserRecord();
        if (userRecord != null) {
            Long result = userRecord.getStatsUpdatedAt();
            return result != null ? result : 0;
        }
        return 0;
    }

    /**
     * Subtracts 500 from the stored treasure box step counter with no lower bound: 1200 becomes
     * 700, and 300 becomes -200.
     */
    public void deductTreasureboxSteps() {
        preferencesEditor.putLong("fenbevex_treasurebox_falling_steps_key", getTreasureboxFallingSteps()
                - 500).commit();
    }

    /**
     * Arms a wake-up alarm 24 hours from now for the notification service and records when the
     * wait started. The same PendingIntent is reused, so setting it again replaces the earlier
     * alarm rather than adding another. onActivityResumed cancels it, so the alarm only fires if
     * the app stays in the background a full day.
     */
    @Override
    public void onEnterBackground() {
        super.onEnterBackground();

        // Static flag shared with ForegroundTracker; onActivityResumed sets it back to true.
        ForegroundTracker.isForeground = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR, 24);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);

        FenbevexApplicationContext.getInstance().saveTreasureboxWaitTimestamp();
    }

    public void saveTutorialUserguideStep(int step) {
        preferencesEditor.putInt("tutorial_userguide_preferences_key", step).commit();
    }

    public void saveLastSyncDate(long time) {
        preferencesEditor.putLong("last_successful_sync_date_preferences_key", time).commit();
    }

    /**
     * Adds steps to today's and the all-time step totals, and amount to today's amount, starting
     * from zero when a field is null. A null todaySteps plus 300 gives 300, and 1000 plus 300
     * gives 1300. The treasure box counter gets the steps too, even when there is no user record.
     */
    public void addRewardAndSave(long steps, float amount) {
        UserRecord userRecord = AppDataHolder.getInstance().getUserRecord();
        if (userRecord != null) {
            // amount is a float added to a Double, so the sum is widened to double before it is
            // stored.
            userRecord.setTodayAmount(Double.valueOf(userRecord.getTodayAmount() != null
                    ? userRecord.getTodayAmount() + amount
                    : amount));
            userRecord.setTodaySteps(userRecord.getTodaySteps() != null ? userRecord.getTodaySteps() + steps : steps);
            userRecord.setTotalSteps(userRecord.getTotalSteps() != null ? userRecord.getTotalSteps() + steps : steps);
            if (mainDao != null) {
                mainDao.update(userRecord);
            }
        }

        addTreasureboxFallingSteps(steps);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        // Cancels the alarm armed by onEnterBackground; cancelling when no alarm is set does
        // nothing.
        alarmManager.cancel(alarmIntent);

        ForegroundTracker.isForeground = true;
    }

    /**
     * Reuses the one shared player. reset drops whatever it was playing, including a looping sound
     * from playLoopingSound. The player is then pointed at uri, prepared synchronously and
     * started. Any of the caught errors is printed, and nothing plays.
     */
    public void playSound(Uri uri) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, uri);
        }

        try {
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);

            // Maps the stored foreground volume level to a gain: 0 gives 0.2, 1 mutes, 2 gives 0.8
            // and 3 gives 0.5. Any other value sets no volume. The other sound methods use the
            // same mapping.
            switch (FenbevexApplicationContext.getInstance().getForegroundVolume()) {
                case 0:
                    mediaPlayer.setVolume((float) 0.2, (float) 0.2);
                    break;
                case 1:
                    mediaPlayer.setVolume((float) 0, (float) 0);
                    break;
                case 2:
                    mediaPlayer.setVolume((float) 0.8, (float) 0.8);
                    break;
                case 3:
                    mediaPlayer.setVolume((float) 0.5, (float) 0.5);
                    break;
                default:
                    break;
            }

            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches target in its own transaction. The arguments are passed as enter=out, exit=in,
     * popEnter=out, popExit=in. commit throws IllegalStateException if called after the activity
     * has saved its state.
     */
    public void hideFragment(FragmentActivity activity,
            Fragment target, int in, int out) {

        FragmentTransaction fragAnim = activity.getSupportFragmentManager().beginTransaction();
        fragAnim.setCustomAnimations(out, in, out, in);
        fragAnim.detach(target).commit();
    }

    public void switchFragment(FragmentActivity activity,
            Fragment source, Fragment target, int resId,
            int in, int out) {

        // Same animation order as hideFragment. A null source is allowed and skipped.
        FragmentTransaction fragAnim = activity.getSupportFragmentManager().beginTransaction();
        fragAnim.setCustomAnimations(out, in, out, in);
        if (source != null) {
            fragAnim.detach(source);
        }
        // A detached target is still known to the manager and is reattached where it was.
        // Otherwise replace puts it into container resId, removing the fragments that container
        // holds.
        if (!target.isDetached()) {
            fragAnim.replace(resId, target);
        } else {
            fragAnim.attach(target);
        }
        // Unlike commit in hideFragment, commitAllowingStateLoss does not throw after state is
        // saved, but the change can be lost if the activity is later restored.
        fragAnim.commitAllowingStateLoss();
    }

    /**
     * Every request gets the class tag, so cancelAll(TAG) on the queue would cancel them together.
     * The retry policy allows one retry with a 5000 ms timeout and backoff 1.0, so the retry's
     * timeout is 5000 + 5000 × 1.0 = 10000 ms.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        getRequestQueue().add(req);
    }

    public void saveLastSyncSource(String source) {
        preferencesEditor.putString("last_successful_sync_source_preferences_key", source).commit();
    }

    /**
     * Sets the pending flag, the award type and the amount in one commit. hasNewAdAward and
     * getNewAdAward read them back, and clearNewAdAward lowers only the flag.
     */
    public void saveNewAdAward(String awardType, float amount) {
        preferencesEditor
                .putBoolean("has_new_adaward_preferences_key", true)
                .putString("new_adaward_type_preferences_key", awardType)
                .putFloat("new_adaward_amount_preferences_key", amount)
                .commit();
    }

    /**
     * Nothing is stored when accessToken is null, so the previous token and issue time remain. A
     * null accessTokenIssued with a non-null token removes the stored issue time, since putString
     * with null acts as remove.
     */
    public void saveAccessToken(String accessToken, String accessTokenIssued) {
        if (accessToken != null) {
            preferencesEditor.putString("fenbevex_access_token", accessToken);
            preferencesEditor.putString("fenbevex_access_token_issued", accessTokenIssued);
            preferencesEditor.commit();
        }
    }

    /**
     * Saved only with a non-null token. A null expiresInMillis would throw NullPointerException
     * when it is unboxed for putLong.
     */
    public void saveFacebookLogin(String uid, String accessToken, Long expiresInMillis) {
        if (accessToken != null) {
            preferencesEditor.putString("facebook_uid", uid);
            preferencesEditor.putString("facebook_access_token", accessToken);
            preferencesEditor.putLong("facebook_expires_in", expiresInMillis);
            preferencesEditor.commit();
        }
    }

    /**
     * Saved only with a non-null uid. These keys feed getLoginService and getLoginUid, and through
     * them the startup data request body.
     */
    public void saveLoginService(String service, String uid, String username) {
        if (uid != null) {
            preferencesEditor.putString("loginservice_key", service);
            preferencesEditor.putString("loginservice_uid_key", uid);
            preferencesEditor.putString("loginservice_username_key", username);
            preferencesEditor.commit();
        }
    }

    /**
     * Stores the flag in preferences and, while a session is open, also marks the in-memory
     * VideoRecord and writes it to the database.
     */
    public void saveVideoPlayed(boolean isPlayed) {
        preferencesEditor.putBoolean("isvideoplayed_preferences_key", isPlayed);
        preferencesEditor.commit();

        if (mainDao != null) {
            VideoRecord record = AppDataHolder.getInstance().getVideoRecord();
            if (record != null) {
                record.setVideoPlayed(Boolean.valueOf(true));
                mainDao.update(record);
            }
        }
    }

    /**
     * Stores the validity flag and its message together; a null message removes the stored one.
     */
    public void saveServerTokenValid(boolean isValid, String errorMessage) {
        preferencesEditor.putBoolean("fenbevex_server_token_valid_key", isValid).
                putString("fenbevex_server_token_valid_errormsg_key", errorMessage).commit();
    }

    /**
     * Counter shared by addTreasureboxFallingSteps and deductTreasureboxSteps; it returns 0 when
     * nothing is stored.
     */
    public long getTreasureboxFallingSteps() {
        return preferences.getLong("fenbevex_treasurebox_falling_steps_key", 0);
    }

    /**
     * Called from onEnterBackground, so it holds the time the app last went to the background.
     */
    public void saveTreasureboxWaitTimestamp() {
        preferencesEditor.putLong("fenbevex_wait_treasurebox_falling_timestamp_key",
                System.currentTimeMillis()).commit();
    }

    /**
     * With nothing stored it defaults to now, so an elapsed time computed from it starts at zero.
     */
    public long getTreasureboxWaitTimestamp() {
        return preferences.getLong("fenbevex_wait_treasurebox_falling_timestamp_key",
                System.currentTimeMillis());
    }

    public long getStepCounterLastNumber() {
        return preferences.getLong("fenbevex_step_counter_last_number_key", 0);
    }

    /**
     * The value is stored as a string and wrapped in LastShownExp; the default is "0".
     */
    public LastShownExp getLastShownExp() {
        return new LastShownExp(preferences.getString("fenbevex_last_showed_exp_key", "0"));
    }

    public long getLastShownSteps() {
        return preferences.getLong("fenbevex_last_showed_steps_key", 0);
    }

    public long getCurrentTotalSteps() {
        return preferences.getLong("fenbevex_current_total_steps_key",
                0);
    }

    public int getUnreadMessageCount() {
        return preferences.getInt("fenbevex_unread_message_count_key",
                0);
    }

    public String getLoginService() {
        return preferences.getString("loginservice_key", null);
    }

    public String getLoginUid() {
        return preferences.getString("loginservice_uid_key", null);
    }

    public int getBackgroundVolume() {
        return preferences.getInt("sound_background_volumn_preferences_key",
                0);
    }

    /**
     * The level read by the sound methods' volume mapping; the default 0 gives a gain of 0.2.
     */
    public int getForegroundVolume() {
        return preferences.getInt("sound_foreground_volumn_preferences_key",
                0);
    }

    public DaoSession getMainDao() {
        return mainDao;
    }

    /**
     * Removes every key in the preferences file, including login, tokens and step counters; all
     * getters then return their defaults.
     */
    public void clearPreferences() {
        preferencesEditor.clear().commit();
    }

    /**
     * The path is read first because closeDatabase nulls the database field, so an open handle is
     * required.
     */
    public void deleteDatabase() {
        File dbPath = new File(database.getPath());
        closeDatabase();

        SQLiteDatabase.deleteDatabase(dbPath);
    }

    /**
     * Follows the same shared-player flow as playSound. The raw resource is read through an asset
     * file descriptor with its offset and length, because the descriptor covers a slice of the
     * package file. A null descriptor plays nothing, and the descriptor is closed in finally on
     * success or failure.
     */
    public void playRawSound(int sourceId) {
        // The player created here is reset right after, so create only ensures there is a non-null
        // player to reset.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, sourceId);
        }

        AssetFileDescriptor afd = getResources().openRawResourceFd(sourceId);

        if (afd != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setLooping(false);

                switch (FenbevexApplicationContext.getInstance().getForegroundVolume()) {
                    case 0:
                        mediaPlayer.setVolume((float) 0.2, (float) 0.2);
                        break;
                    case 1:
                        mediaPlayer.setVolume((float) 0, (float) 0);
                        break;
                    case 2:
                        mediaPlayer.setVolume((float) 0.8, (float) 0.8);
                        break;
                    case 3:
                        mediaPlayer.setVolume((float) 0.5, (float) 0.5);
                        break;
                    default:
                        break;
                }

                mediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds obtainedSteps to the stored counter in one read-modify-write: 700 plus 300 stores 1000.
     */
    public void addTreasureboxFallingSteps(long obtainedSteps) {
        preferencesEditor.putLong("fenbevex_treasurebox_falling_steps_key",
                getTreasureboxFallingSteps() + obtainedSteps).commit();
    }

    /**
     * A null or empty sku is ignored. A duplicate leaves the set unchanged, though the set is
     * still written back.
     */
    public void addConsumedSku(String sku) {
        Set<String> skuSet = getConsumedPurchasedSkus();
        if (!TextUtils.isEmpty(sku)) {
            skuSet.add(sku);
            preferencesEditor.putStringSet("consumed_purchased_skus_preferences_key", skuSet).commit();
        }
    }

    public void saveDeviceTestDone(boolean isDone) {
        preferencesEditor.putBoolean("device_test_done_preferences_key",
                isDone).commit();
    }

    /**
     * Uses a new player on each call instead of the shared one, so it can overlap other sounds and
     * leaves the shared player alone. The completion listener is given this context and the
     * player. create already prepares the player, so start follows without prepare.
     */
    public void playSoundOnce(int sourceId) {
        try {
            MediaPlayer player = MediaPlayer.create(this, sourceId);
            player.setOnCompletionListener(new SoundCompletionListener(this, player));

            switch (FenbevexApplicationContext.getInstance().getForegroundVolume()) {
                case 0:
                    player.setVolume((float) 0.2, (float) 0.2);
                    break;
                case 1:
                    player.setVolume((float) 0, (float) 0);
                    break;
                case 2:
                    player.setVolume((float) 0.8, (float) 0.8);
                    break;
                case 3:
                    player.setVolume((float) 0.5, (float) 0.5);
                    break;
                default:
                    break;
            }

            player.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void saveStepCounterLastNumber(long number) {
        preferencesEditor.putLong("fenbevex_step_counter_last_number_key", number).commit();
    }

    /**
     * A null name opens "fenbevex-local.db", and any other name opens "fenbevex-<name>.db". The
     * DaoMaster and session are rebuilt on the new handle so no session points at the closed one.
     */
    public void openDatabase(String databaseName) {
        if (database != null && database.isOpen()) {
            database.close();
        }

        database = new DatabaseHelper(this,
                databaseName == null ? "fenbevex-local.db" : String.format("fenbevex-%s.db",
                        databaseName), null).getWritableDatabase();
        daoMaster = new DaoMaster(database);
        mainDao = daoMaster.newSession();
    }

    public void saveNewFoodFlag(boolean isNew) {
        preferencesEditor.putBoolean("new_food_on_sidemenu_preferences_key", isNew).commit();
    }

    /**
     * Releases the shared player and replaces it with a new looping one that create has already
     * prepared. Because it is the shared player, the next playSound or playRawSound resets it and
     * stops the loop, and releaseMediaPlayer ends it.
     */
    public void playLoopingSound(int sourceId) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(this, sourceId);
            mediaPlayer.setLooping(true);

            switch (FenbevexApplicationContext.getInstance().getForegroundVolume()) {
                case 0:
                    mediaPlayer.setVolume((float) 0.2, (float) 0.2);
                    break;
                case 1:
                    mediaPlayer.setVolume((float) 0, (float) 0);
                    break;
                case 2:
                    mediaPlayer.setVolume((float) 0.8, (float) 0.8);
                    break;
                case 3:
                    mediaPlayer.setVolume((float) 0.5, (float) 0.5);
                    break;
                default:
                    break;
            }

            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void saveLastShownSteps(long steps) {
        preferencesEditor.putLong("fenbevex_last_showed_steps_key", steps).commit();
    }

    public void saveUserId(String userid) {
        preferencesEditor.putString("fenbevex_userid_key", userid).commit();
    }

    public void saveNewWorldFlag(boolean isNew) {
        preferencesEditor.putBoolean("new_world_on_sidemenu_preferences_key", isNew).commit();
    }

    public void saveUnreadMessageCount(int unreadMessageCount) {
        preferencesEditor.putInt("fenbevex_unread_message_count_key",
                unreadMessageCount).commit();
    }

    public void saveCurrentTotalSteps(long currentTotalSteps) {
        preferencesEditor.putLong("fenbevex_current_total_steps_key",
                currentTotalSteps).commit();
    }

    public void saveLastShownExp(String exp) {
        preferencesEditor.putString("fenbevex_last_showed_exp_key", exp).commit();
    }

    public void saveNewAccessoryFlag(boolean isNew) {
        preferencesEditor.putBoolean("new_accessory_on_sidemenu_preferences_key", isNew).commit();
    }

    public void resetSessionFlag() {
        sessionFlag = true;
    }

    public void saveBackgroundVolume(int volume) {
        preferencesEditor
                .putInt("sound_background_volumn_preferences_key", volume)
                .commit();
    }

    /**
     * Copies the open database file to the per-user name, then reopens it under that name. It
     * closes first so the file is not written during the copy. If the copy fails, the database
     * stays closed and mainDao stays null. Example: username "u1" targets "fenbevex-u1.db", and
     * nothing happens if that is already the open file.
     */
    public void switchUserDatabase(String username) {
        if (database != null) {
            // Read before closeDatabase runs, because closeDatabase nulls the database field.
            String sourcePath = database.getPath();
            String targetPath = getDatabasePath(String.format("fenbevex-%s.db", username))
                    .getPath();

            if (!targetPath.equals(sourcePath)) {
                closeDatabase();
                try {
                    // Only a true result from copyFile reopens the database, under the user name,
                    // which is the copied file.
                    if (FileUtil.copyFile(sourcePath, new FileOutputStream(targetPath))) {
                        openDatabase(username);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveHomeTutorialShown(boolean isShown) {
        preferencesEditor.putBoolean("is_home_tutorial_showed_preferences_key", isShown).commit();
    }

    public void saveForegroundVolume(int volume) {
        preferencesEditor
                .putInt("sound_foreground_volumn_preferences_key", volume)
                .commit();
    }

    public void saveLevelUpHint(boolean show) {
        preferencesEditor.putBoolean(
                "show_slideup_hint_message_after_levelup_preferences_key", show)
                .commit();
    }

    /**
     * The preference is checked first. Only when it is false does the method fall back to the
     * in-memory VideoRecord, and a true from there is written back so later calls are answered
     * from the preference alone.
     */
    public boolean isVideoPlayed() {
        boolean isVideoPlayed = preferences.getBoolean("isvideoplayed_preferences_key",
                false);
        if (isVideoPlayed == false && AppDataHolder.getInstance().getVideoRecord() != null) {
            isVideoPlayed = AppDataHolder.getInstance().getVideoRecord().getVideoPlayed();
            if (isVideoPlayed) {
                saveVideoPlayed(isVideoPlayed);
            }
        }

        return isVideoPlayed;
    }

    public void saveNewMonsterFlag(boolean isNew) {
        preferencesEditor.putBoolean("new_monster_on_sidemenu_preferences_key",
                isNew).commit();
    }

    public boolean hasNewAdAward() {
        return preferences.getBoolean("has_new_adaward_preferences_key", false);
    }

    /**
     * Returns a two-element array: the award type as a String, defaulting to
     * "advertisement-crystals", and the amount as a Float, defaulting to 0.
     */
    public Object[] getNewAdAward() {
        return new Object[] {
                preferences.getString("new_adaward_type_preferences_key",
                        "advertisement-crystals"),
                preferences.getFloat("new_adaward_amount_preferences_key", 0) };
    }

    /**
     * Clears only the flag. The type and amount stay stored until the next saveNewAdAward
     * overwrites them.
     */
    public void clearNewAdAward() {
        preferencesEditor.putBoolean("has_new_adaward_preferences_key",
                false).commit();
    }

    public boolean isDeviceTestDone() {
        return preferences.getBoolean("device_test_done_preferences_key",
                false);
    }

    public int getPinkChestShowTimes() {
        return preferences.getInt("pink_chest_show_times_preferences_key", 0);
    }

    /**
     * Read-modify-write on the stored count, so 2 becomes 3; incrementLoginRequiredProgress
     * follows the same pattern.
     */
    public void incrementPinkChestShowTimes() {
        preferencesEditor.putInt("pink_chest_show_times_preferences_key",
                getPinkChestShowTimes() + 1).commit();
    }

    public long getFirstMonsterUnlockTimestamp() {
        return preferences.getLong("first_monster_unlock_timestamp_preferences_key", 0);
    }

    public void saveFirstMonsterUnlockTimestamp() {
        preferencesEditor.putLong("first_monster_unlock_timestamp_preferences_key",
                System.currentTimeMillis()).commit();
    }

    /**
     * Order matters here. instance is set first so getInstance works for the rest of startup, and
     * the preferences and editor exist before reloadStartupData starts its thread, since every
     * getter and saver here goes through them.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmServiceIntent = new Intent(this, LocalPushNotificationIntentServcie.class);
        alarmServiceIntent.setAction("com.fenbevex.android.service.action.notification.24hours");
        // Uses request code 0 and flags 0. This PendingIntent is the same object that
        // onEnterBackground sets and onActivityResumed cancels.
        alarmIntent = PendingIntent.getService(this, 0, alarmServiceIntent, 0);

        packageName = getApplicationContext().getPackageName();

        // Saved before it is replaced, so uncaughtException can delegate to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        preferences = getSharedPreferences("fenbevex_preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // mkdirs creates the cache directory and its parents if they are missing, and does nothing
        // if it already exists.
        cacheDirectory = FileUtil.getDiskCacheDir(getApplicationContext(), "http");
        cacheDirectory.mkdirs();

        reloadStartupData();

        // Only modes 2 and 3 make the notification manager apply its settings at startup; other
        // modes do nothing here.
        switch (NotificationManager.getInstance().getMode()) {
            case 2:
            case 3:
                NotificationManager.getInstance().apply(this);
                break;
            default:
                break;
        }

        // Runs last, after the instance, preferences and startup reload are in place.
        ForegroundTracker.init(this);
    }

    /**
     * Also clears daoMaster and mainDao, so methods that test mainDao skip their database writes
     * rather than using a closed handle. releaseMemory asks SQLite to free the memory it can
     * spare.
     */
    private void closeDatabase() {
        if (database != null) {
            database.close();
            SQLiteDatabase.releaseMemory();
        }
        daoMaster = null;
        mainDao = null;
        database = null;
    }

    /**
     * Each mark method writes only true; clearPreferences brings these flags back to their false
     * defaults.
     */
    public boolean isHomeStepDataTutorialShown() {
        return preferences.getBoolean("tutorial_home_step_data_preferences_key", false);
    }

    public void markHomeStepDataTutorialShown() {
        preferencesEditor.putBoolean("tutorial_home_step_data_preferences_key", true).commit();
    }

    public boolean isLevelupTutorialShown() {
        return preferences.getBoolean("tutorial_levelup_preferences_key", false);
    }

    public void markLevelupTutorialShown() {
        preferencesEditor.putBoolean("tutorial_levelup_preferences_key", true).commit();
    }

    public int getUserguideTutorialStep() {
        return preferences.getInt("tutorial_userguide_preferences_key", 0);
    }

    public int getLoginRequiredProgress() {
        return preferences.getInt("login_required_progress_preferences_key", 0);
    }

    /**
     * Passes every crash unchanged to the default handler saved in onCreate.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        this.defaultExceptionHandler.uncaughtException(thread, ex);
    }

    public void incrementLoginRequiredProgress() {
        preferencesEditor.putInt("login_required_progress_preferences_key", getLoginRequiredProgress() + 1).commit();
    }

    public boolean isFoodTutorialShown() {
        return preferences.getBoolean("tutorial_food_preferences_key", false);
    }

    public void markFoodTutorialShown() {
        preferencesEditor.putBoolean("tutorial_food_preferences_key", true);
        preferencesEditor.commit();
    }

    public boolean hasEarnedRatedUsCrystals() {
        return preferences.getBoolean("has_earned_ratedus_crystals_preferences_key", false);
    }

    public void markRatedUsCrystalsEarned() {
        preferencesEditor.putBoolean("has_earned_ratedus_crystals_preferences_key", true).commit();
    }

}

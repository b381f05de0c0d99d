/*
 * Acts as the app's process-wide Application object. onCreate publishes the singleton, sets up
 * analytics and Flurry, opens one private preferences file, records the screen size, creates the
 * HTTP cache folder and starts database initialisation on another thread. Most methods are typed
 * wrappers over that preferences file and commit each change at once; several flags are also
 * mirrored into the loaded profile and saved through the DAO session. switchDatabase opens a
 * per-user database and fills in missing sort orders, while closeDatabase, deleteDatabase and
 * migrateDatabaseToUser close, delete or move it, leaving daoSession null in between. Network
 * calls go through one lazily built Volley queue, sounds share one MediaPlayer, and the pause and
 * resume hooks arm and cancel a 24-hour notification alarm.
 */
package com.fenbevex.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import app.crystal.BigNumber;
import app.di.GameDataFactory;
import app.net.DeviceHeaderJsonRequest;
import app.storage.DatabaseUpgrader;
import com.fenbevex.android.service.LocalPushNotificationIntentServcie;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoMaster;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.History;
import com.fenbevex.android.storage.HistoryDao;
import com.fenbevex.android.storage.Monster;
import com.fenbevex.android.storage.MonsterCustomization;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.util.BitmapCache;
import com.fenbevex.android.util.FileUtils;
import com.fenbevex.android.util.PedometerScheduler;
import com.fenbevex.android.util.StateAwareApplication;
import com.fenbevex.android.util.FenbevexConstants;
import com.fenbevex.android.view.util.UITool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the Application and the default uncaught-exception handler. The single instance
 * becomes reachable through getInstance once onCreate runs, and nearly every accessor below reads
 * prefs, prefsEditor or daoSession, which stay null until onCreate and switchDatabase have run.
 */
public class FenbevexApplicationContext extends StateAwareApplication implements Thread.UncaughtExceptionHandler {

	/**
	 * Each key string is the literal name under which a value is stored in the
	 * fenbevex_preferences file. Changing a string orphans the value already saved on devices, so
	 * only the Java identifiers can be renamed freely.
	 */
	private static final String consumedPurchasedSkusKey = "consumed_purchased_skus_preferences_key";
	private static final String newFoodOnSideMenuKey = "new_food_on_sidemenu_preferences_key";
	private static final String newWorldOnSideMenuKey = "new_world_on_sidemenu_preferences_key";
	private static final String newMonsterOnSideMenuKey = "new_monster_on_sidemenu_preferences_key";
	private static final String newAccessoryOnSideMenuKey = "new_accessory_on_sidemenu_preferences_key";
	private static final String showSlideUpHintAfterLevelUpKey = "show_slideup_hint_message_after_levelup_preferences_key";
	private static final String isHomeTutorialShowedKey = "is_home_tutorial_showed_preferences_key";
	private static final String lastSuccessfulSyncSourceKey = "last_successful_sync_source_preferences_key";
	private static final String lastSuccessfulSyncDateKey = "last_successful_sync_date_preferences_key";
	private static final String loginRequiredProgressKey = "login_required_progress_preferences_key";
	private static final String deviceTestDoneKey = "device_test_done_preferences_key";
	private static final String pinkChestShowTimesKey = "pink_chest_show_times_preferences_key";
	private static final String flurryNewInstallKey = "flurry_new_install_preferences_key";
	private static final String isBackupDeviceConflictKey = "is_backup_device_conflict_preferences_key";
	private static final String isNewLimitedOfferAvailableKey = "is_new_limited_offer_available_preferences_key";
	
	private static final String usernameKey = "username_key";
	private static final String chinaMobilePurchasedPaycodeKey = "chinamobile_purchased_paycode_preferences_key";
	private static final String chinaMobilePurchasedProductnumKey = "chinamobile_purchased_productnum_preferences_key";
	
	private static final String loginServiceUsernameKey = "loginservice_username_key";
	private static final String loginServiceKey = "loginservice_key";
	private static final String loginServiceUidKey = "loginservice_uid_key";
	
	private static final String serverTokenValidKey = "fenbevex_server_token_valid_key";
	private static final String serverTokenValidErrorMsgKey = "fenbevex_server_token_valid_errormsg_key";
	private static final String userIdKey = "fenbevex_userid_key";
	
	private static final String accessTokenKey = "fenbevex_access_token";
	private static final String accessTokenIssuedKey = "fenbevex_access_token_issued";
	/**
	 * Static so getTracker and getAnalytics work without the instance; both stay null until
	 * onCreate assigns them.
	 */
	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	/**
	 * Returns the object that onCreate stored, or null before that. The synchronization guards
	 * only this read, not the assignment in onCreate.
	 */
	public static synchronized FenbevexApplicationContext getInstance() {
		return instance;
	}
	
	public static final Tracker getTracker(){
		return tracker;
	}
	
	public static final GoogleAnalytics getAnalytics(){
		return analytics;
	}
	
	/**
	 * Sets the inherited playMusic flag to true; nothing in this class sets it back to false.
	 */
	public void markReady() {
		playMusic = true;
	}


	/**
	 * Treasure box, step and display keys. Their values are longs, except lastShowedExp, which is
	 * stored as a string, and the unread message count, which is an int.
	 */
	private static final String treasureBoxFallingTimestampKey = "fenbevex_wait_treasurebox_falling_timestamp_key";
	private static final String treasureBoxFallingStepsKey = "fenbevex_treasurebox_falling_steps_key";
	private static final String watchAdsStepsKey = "fenbevex_watch_ads_steps_key";
	private static final String stepCounterLastNumberKey = "fenbevex_step_counter_last_number_key";
	private static final String lastShowedExpKey = "fenbevex_last_showed_exp_key";
	private static final String lastShowedStepsKey = "fenbevex_last_showed_steps_key";
	private static final String currentTotalStepsKey = "fenbevex_current_total_steps_key";
	private static final String unreadMessageCountKey = "fenbevex_unread_message_count_key";

	private static final String weiboUidKey = "weibo_uid";
	private static final String weiboAccessTokenKey = "weibo_access_token";
	private static final String weiboExpiresInKey = "weibo_expires_in";
	
	private static final String facebookUidKey = "facebook_uid";
	private static final String facebookAccessTokenKey = "facebook_access_token";
	private static final String facebookExpiresInKey = "facebook_expires_in";

	/**
	 * Copied from the application context in onCreate; null before then.
	 */
	public static String packageName;

	public static final String TAG = FenbevexApplicationContext.class
			.getSimpleName();

	/**
	 * Created lazily by getRequestQueue and then reused for every request and for the image
	 * loader.
	 */
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	/**
	 * Pixel size of the default display, captured once in onCreate; later display changes do not
	 * update it.
	 */
	private int screenWidth;
	private int screenHeight;

	private File cacheDir;

	/**
	 * One player shared by playSoundEffect, playBackgroundMusic and stopBackgroundMusic, so
	 * starting one kind of sound resets or releases the other.
	 */
	private MediaPlayer mediaPlayer;
	private static FenbevexApplicationContext instance;
	/**
	 * The currently open database. switchDatabase replaces it, and closeDatabase sets it to null
	 * together with daoMaster and daoSession.
	 */
	private SQLiteDatabase database;
	private DaoMaster daoMaster;
	/**
	 * Opened with MODE_PRIVATE in onCreate; every preference accessor in this class reads or
	 * writes this one file.
	 */
	private static final String preferencesName = "fenbevex_preferences";
	private static final String soundBackgroundVolumeKey = "sound_background_volumn_preferences_key";
	private static final String soundForegroundVolumeKey = "sound_foreground_volumn_preferences_key";
	
	/**
	 * prefsEditor is a single editor reused by every setter. Each setter commits immediately, so
	 * values reach disk synchronously on the calling thread.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Package-visible. It is null until switchDatabase runs and again after closeDatabase, which
	 * is why several setters check it before writing the profile back.
	 */
	DaoSession daoSession;
	
	private static final String homeTutorialStepDataKey = "tutorial_home_step_data_preferences_key";
	private static final String userGuideTutorialKey = "tutorial_userguide_preferences_key";
	private static final String levelUpTutorialKey = "tutorial_levelup_preferences_key";
	private static final String customizationLevelUpTutorialKey = "tutorial_customization_levelup_preferences_key";
	private static final String foodTutorialKey = "tutorial_food_preferences_key";
	private static final String firstMonsterUnlockTimestampKey = "first_monster_unlock_timestamp_preferences_key";
	private static final String isVideoPlayedKey = "isvideoplayed_preferences_key";
	
    private static final String hasNewAdAwardKey = "has_new_adaward_preferences_key";
	
	private static final String newAdAwardTypeKey = "new_adaward_type_preferences_key";
	private static final String newAdAwardAmountKey = "new_adaward_amount_preferences_key";
	
	private static final String hasEarnedRatedUsCrystalsKey = "has_earned_ratedus_crystals_preferences_key";
	private static final String hasFollowedUsOnTwitterKey = "has_followedus_on_twitter_preferences_key";
	private static final String hasFollowedUsOnWeiboKey = "has_followedus_on_sinaweibo_preferences_key";
	private static final String hasFollowedUsOnInstagramKey = "has_followedus_on_instagram_preferences_key";
	private static final String hasEarnedLikeUsVouchersKey = "has_earned_likeus_vouchers_preferences_key";
	private static final String treasureBoxLikeOrRateUsTimestampKey = "treasurebox_like_or_rateus_timestamp_preferences_key";
	
	/**
	 * Checks the local flag first. Only when that flag is false and a profile is loaded does it
	 * read the profile's movie flag; a true value there is copied into preferences through
	 * setVideoPlayed, so later calls stop at the first read.
	 */
	public boolean isVideoPlayed(){
		boolean isPlayed = prefs.getBoolean(isVideoPlayedKey, false);
		if (!isPlayed && GameDataFactory.getInstance().getProfile()!=null){
			isPlayed = GameDataFactory.getInstance().getProfile().getMoviePlayed();
			if (isPlayed) setVideoPlayed(isPlayed);
		}
		return isPlayed;
	}
	
	/**
	 * Writes the preference first, so the flag persists even when no database session is open. The
	 * profile row is updated only when both the session and the profile exist.
	 */
	public void setVideoPlayed(boolean played){
		prefsEditor.putBoolean(isVideoPlayedKey,played);prefsEditor.commit();
		if (daoSession!=null){
			UserStatus userStatus = GameDataFactory.getInstance().getProfile();
			if (userStatus!=null){
				userStatus.setMoviePlayed(played);
				daoSession.update(userStatus);
			}
		}
	}
	
	public boolean hasNewAdAward(){
		return prefs.getBoolean(hasNewAdAwardKey, false);
	}
	
	/**
	 * The flag, type and amount are put on one chained editor and committed together, so a reader
	 * never sees the flag without its type and amount.
	 */
	public void setNewAdAward(String type, float amount){
		prefsEditor.putBoolean(hasNewAdAwardKey, true).putString(newAdAwardTypeKey, type).putFloat(newAdAwardAmountKey, amount).commit();
	}
	
	/**
	 * Returns a two-element array holding a String type and a boxed Float amount. With nothing
	 * stored it yields "advertisement-crystals" and 0.0, so callers check hasNewAdAward first.
	 */
	public Object[] getNewAdAward(){
		return new Object[]{prefs.getString(newAdAwardTypeKey, "advertisement-crystals"), prefs.getFloat(newAdAwardAmountKey, 0)};
	}
	
	/**
	 * Clears only the flag; the last type and amount stay stored until the next setNewAdAward
	 * overwrites them.
	 */
	public void clearNewAdAward(){
		prefsEditor.putBoolean(hasNewAdAwardKey, false).commit();
	}
	
	public boolean isDeviceTestDone(){
		return prefs.getBoolean(deviceTestDoneKey, false);
	}
	
	public void setDeviceTestDone(boolean done){
		prefsEditor.putBoolean(deviceTestDoneKey, done).commit();
	}
	
	public boolean isFlurryNewInstall(){
		return prefs.getBoolean(flurryNewInstallKey, false);
	}
	
	public void setFlurryNewInstall(){
		prefsEditor.putBoolean(flurryNewInstallKey, true).commit();
	}
	
	public int getPinkChestShowTimes(){
		return prefs.getInt(pinkChestShowTimesKey, 0);
	}
	
	/**
	 * A read followed by a write, with no locking: if two threads increment at once, both can read
	 * 3 and both store 4.
	 */
	public void incrementPinkChestShowTimes(){
		prefsEditor.putInt(pinkChestShowTimesKey, getPinkChestShowTimes()+1).commit();
	}
	
	public long getFirstMonsterUnlockTimestamp(){
		return prefs.getLong(firstMonsterUnlockTimestampKey, 0);
	}
	
	/**
	 * Stores the current wall-clock time in milliseconds; a getter result of 0 means the timestamp
	 * was never set.
	 */
	public void setFirstMonsterUnlockTimestamp(){
		prefsEditor.putLong(firstMonsterUnlockTimestampKey, System.currentTimeMillis()).commit();
	}
	
	public boolean isHomeTutorialStepDone(){
		return prefs.getBoolean(homeTutorialStepDataKey, false);
	}
	
	public void setHomeTutorialStepDone(){
		prefsEditor.putBoolean(homeTutorialStepDataKey, true).commit();
	}
	
	public boolean isLevelUpTutorialDone(){
		return prefs.getBoolean(levelUpTutorialKey, false);
	}
	
	public void setLevelUpTutorialDone(){
		prefsEditor.putBoolean(levelUpTutorialKey, true).commit();
	}
	
	public boolean isCustomizationLevelUpTutorialDone(){
		return prefs.getBoolean(customizationLevelUpTutorialKey, false);
	}
	
	public void setCustomizationLevelUpTutorialDone(){
		prefsEditor.putBoolean(customizationLevelUpTutorialKey, true).commit();
	}
	
	public int getUserGuideTutorialStep(){
		return prefs.getInt(userGuideTutorialKey, 0);
	}
	
	/**
	 * Stores any int as given; before the first call the getter returns 0.
	 */
	public void setUserGuideTutorialStep(int stepData){
		prefsEditor.putInt(userGuideTutorialKey, stepData).commit();
	}
	
	public int getLoginRequiredProgress(){
		return prefs.getInt(loginRequiredProgressKey, 0);
	}
	
	public void incrementLoginRequiredProgress(){
		prefsEditor.putInt(loginRequiredProgressKey, getLoginRequiredProgress()+1).commit();
	}
	
	public boolean isFoodTutorialDone(){
		return prefs.getBoolean(foodTutorialKey, false);
	}
	
	public void setFoodTutorialDone(){
		prefsEditor.putBoolean(foodTutorialKey, true); prefsEditor.commit();
	}
	
	/**
	 * True when the preference flag is set, or when a profile is loaded and its rated version
	 * matches the running app version, ignoring case. For example, profile "1.4" with app "1.4"
	 * gives true even after clearSocialFollowRewards has cleared the flag. A null rated version
	 * compares false.
	 */
	public boolean isRatedUsCrystalsEarned(){
		boolean crystalEarned = false;
		if (GameDataFactory.getInstance().getProfile()!=null){
			crystalEarned = (prefs.getBoolean(hasEarnedRatedUsCrystalsKey, false) 
					|| UITool.getAppVersionName(this).equalsIgnoreCase(GameDataFactory.getInstance().getProfile().getRatedVersion()));
		}else{
			crystalEarned = prefs.getBoolean(hasEarnedRatedUsCrystalsKey, false);
		}
		
		return crystalEarned;
	}
	
	/**
	 * ORs the profile flag with the preference, so either source alone reports the account as
	 * following. The Instagram and Sina Weibo checks below use the same pattern.
	 */
	public boolean isTwitterFollowed(){
		boolean followed = false;
		if (GameDataFactory.getInstance().getProfile()!=null){
			followed = (prefs.getBoolean(hasFollowedUsOnTwitterKey, false) 
					|| GameDataFactory.getInstance().getProfile().getTwitterFollowed());
		}else{
			followed = prefs.getBoolean(hasFollowedUsOnTwitterKey, false);
		}
		
		return followed;
	}
	
	public boolean isInstagramFollowed(){
		boolean followed = false;
		if (GameDataFactory.getInstance().getProfile()!=null){
			followed = (prefs.getBoolean(hasFollowedUsOnInstagramKey, false) 
					|| GameDataFactory.getInstance().getProfile().getInstagramFollowed());
		}else{
			followed = prefs.getBoolean(hasFollowedUsOnInstagramKey, false);
		}
		
		return followed;
	}
	
	public boolean isSinaWeiboFollowed(){
		boolean followed = false;
		if (GameDataFactory.getInstance().getProfile()!=null){
			followed = (prefs.getBoolean(hasFollowedUsOnWeiboKey, false) 
					|| GameDataFactory.getInstance().getProfile().getSinaWeiboFollowed());
		}else{
			followed = prefs.getBoolean(hasFollowedUsOnWeiboKey, false);
		}
		
		return followed;
	}
	
	/**
	 * Stamps the current app version into the loaded profile and then sets the preference flag.
	 * The database update runs whenever a session is open.
	 */
	public void setRatedUsCrystalsEarned(){
		if (GameDataFactory.getInstance().getProfile()!=null){
			GameDataFactory.getInstance().getProfile().setRatedVersion(UITool.getAppVersionName(this));
		}
		if (daoSession!=null) {
			daoSession.update(GameDataFactory.getInstance().getProfile());
		}
		
		prefsEditor.putBoolean(hasEarnedRatedUsCrystalsKey, true).commit();
	}
	
	/**
	 * Follows the same three steps as setRatedUsCrystalsEarned: set the profile field, update the
	 * database when a session exists, then set the preference flag.
	 */
	public void setTwitterFollowed(){
		if (GameDataFactory.getInstance().getProfile()!=null) {
			GameDataFactory.getInstance().getProfile().setTwitterFollowed(true);
		}
		if (daoSession!=null) {
			daoSession.update(GameDataFactory.getInstance().getProfile());
		}
		
		prefsEditor.putBoolean(hasFollowedUsOnTwitterKey, true).commit();
	}
	
	public void setSinaWeiboFollowed(){
		if (GameDataFactory.getInstance().getProfile()!=null) {
			GameDataFactory.getInstance().getProfile().setSinaWeiboFollowed(true);
		}
		if (daoSession!=null) {
			daoSession.update(GameDataFactory.getInstance().getProfile());
		}
		
		prefsEditor.putBoolean(hasFollowedUsOnWeiboKey, true).commit();
	}
	
	public void setInstagramFollowed(){
		if (GameDataFactory.getInstance().getProfile()!=null) {
			GameDataFactory.getInstance().getProfile().setInstagramFollowed(true);
		}
		if (daoSession!=null) {
			daoSession.update(GameDataFactory.getInstance().getProfile());
		}
		
		prefsEditor.putBoolean(hasFollowedUsOnInstagramKey, true).commit();
	}
	
	
	/**
	 * Resets only the four preference flags, each with its own commit. The profile fields set
	 * above remain, so the follow checks can still return true while a profile is loaded.
	 */
	public void clearSocialFollowRewards(){
		prefsEditor.putBoolean(hasEarnedRatedUsCrystalsKey, false).commit();
		prefsEditor.putBoolean(hasFollowedUsOnTwitterKey, false).commit();
		prefsEditor.putBoolean(hasFollowedUsOnInstagramKey, false).commit();
		prefsEditor.putBoolean(hasFollowedUsOnWeiboKey, false).commit();
		
	}
	
	public boolean isLikeUsVouchersEarned(){
		return prefs.getBoolean(hasEarnedLikeUsVouchersKey, false);
	}
	
	public void setLikeUsVouchersEarned(){
		prefsEditor.putBoolean(hasEarnedLikeUsVouchersKey, true).commit();
	}
	
	public void clearLikeUsVouchersEarned(){
		prefsEditor.putBoolean(hasEarnedLikeUsVouchersKey, false).commit();
	}
	
	/**
	 * When never set, falls back to getFirstMonsterUnlockTimestamp, which itself falls back to 0.
	 * Elapsed time is therefore measured from the first monster unlock until
	 * setTreasureBoxLikeOrRateUsTimestamp is called.
	 */
	public long getTreasureBoxLikeOrRateUsTimestamp(){
		return prefs.getLong(treasureBoxLikeOrRateUsTimestampKey, getFirstMonsterUnlockTimestamp());
	}
	
	public void setTreasureBoxLikeOrRateUsTimestamp(){
		prefsEditor.putLong(treasureBoxLikeOrRateUsTimestampKey, System.currentTimeMillis()).commit();
	}
	
	public boolean isNewFoodOnSideMenu(){
		return prefs.getBoolean(newFoodOnSideMenuKey, false);
	}
	
	public void setNewFoodOnSideMenu(boolean newFood){
		prefsEditor.putBoolean(newFoodOnSideMenuKey, newFood).commit();
	}
	
	public boolean isNewWorldOnSideMenu(){
		return prefs.getBoolean(newWorldOnSideMenuKey, false);
	}
	
	public void setNewWorldOnSideMenu(boolean newWorld){
		prefsEditor.putBoolean(newWorldOnSideMenuKey, newWorld).commit();
	}
	
	public boolean isNewAccessoryOnSideMenu(){
		return prefs.getBoolean(newAccessoryOnSideMenuKey, false);
	}
	
	public void setNewAccessoryOnSideMenu(boolean newAccessory){
		prefsEditor.putBoolean(newAccessoryOnSideMenuKey, newAccessory).commit();
	}
	
	public boolean isHomeTutorialShowed(){
		return prefs.getBoolean(isHomeTutorialShowedKey, false);
	}
	
	public void setHomeTutorialShowed(boolean show){
		prefsEditor.putBoolean(isHomeTutorialShowedKey, show).commit();
	}
	
	public boolean isBackupDeviceConflict(){
		return prefs.getBoolean(isBackupDeviceConflictKey, false);
	}
	
	public void setBackupDeviceConflict(boolean conflict){
		prefsEditor.putBoolean(isBackupDeviceConflictKey, conflict).commit();
	}
	
	public boolean isNewLimitedOfferAvailable(){
		return prefs.getBoolean(isNewLimitedOfferAvailableKey, false);
	}
	
	public void setNewLimitedOfferAvailable(boolean available){
		prefsEditor.putBoolean(isNewLimitedOfferAvailableKey, available).commit();
	}
	
	/**
	 * Returns an empty string, not null, when no sync has been recorded.
	 */
	public String getLastSuccessfulSyncSource(){
		return prefs.getString(lastSuccessfulSyncSourceKey, "");
	}
	
	public void setLastSuccessfulSyncSource(String source){
		prefsEditor.putString(lastSuccessfulSyncSourceKey, source).commit();
	}
	
	public long getLastSuccessfulSyncDate(){
		return prefs.getLong(lastSuccessfulSyncDateKey, 0);
	}
	
	public void setLastSuccessfulSyncDate(long date){
		prefsEditor.putLong(lastSuccessfulSyncDateKey, date).commit();
	}
	
	/**
	 * Defaults to true, unlike the other flags here, so the hint shows until something stores
	 * false.
	 */
	public boolean shouldShowSlideUpHintAfterLevelUp(){
		return prefs.getBoolean(showSlideUpHintAfterLevelUpKey, true);
	}
	
	public void setSlideUpHintAfterLevelUp(boolean showHint){
		prefsEditor.putBoolean(showSlideUpHintAfterLevelUpKey, showHint).commit();
	}
	
	public boolean isNewMonsterOnSideMenu(){
		return prefs.getBoolean(newMonsterOnSideMenuKey, false);
	}
	
	public void setNewMonsterOnSideMenu(boolean newMonster){
		prefsEditor.putBoolean(newMonsterOnSideMenuKey, newMonster).commit();
	}
	
	/**
	 * Ignores a null or empty SKU. Adding a SKU that is already present leaves the set unchanged,
	 * and the whole set is written back under one key.
	 */
	public void addConsumedPurchasedSku(String oldSku){
		Set<String> consumedPurchasedSkus = getConsumedPurchasedSkus();
		if (!TextUtils.isEmpty(oldSku)){
			consumedPurchasedSkus.add(oldSku);
			prefsEditor.putStringSet(consumedPurchasedSkusKey, consumedPurchasedSkus).commit();
		}
	}
	
	/**
	 * Returns a fresh empty HashSet when nothing is stored.
	 */
	public Set<String> getConsumedPurchasedSkus() {
		return prefs.getStringSet(consumedPurchasedSkusKey, new HashSet<String>());
	}
	
	/**
	 * Reads any key in the same preferences file, so callers can fetch values whose key constants
	 * are private to this class.
	 */
	public String getPreferenceString(String key, String defaultStr){
		return prefs.getString(key, defaultStr);
	}
	
	
	/**
	 * Order matters here. prefs is opened before startInitTask and
	 * PedometerScheduler.scheduleStepCounting are reached, so any preference accessor they call
	 * finds it ready.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so static access through getInstance() works for the rest of onCreate
		// and for the init thread.
		instance = this;
		
		analytics = GoogleAnalytics.getInstance(this);
		// Analytics hits are batched on the device and dispatched every 1800 seconds, that is,
		// every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		
		// Exception reporting, advertising-id collection and automatic activity tracking are all
		// enabled on this single tracker.
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		
		// Builds the one PendingIntent that pauseMusic schedules and updateMusicForActivity
		// cancels. Because both use the same object, the cancel matches the alarm that was set.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, LocalPushNotificationIntentServcie.class);
		i.setAction("com.fenbevex.android.service.action.notification.24hours");
		notificationIntent = PendingIntent.getService(this, 0, i, 0);

		packageName = getApplicationContext().getPackageName();
		// Routes uncaught exceptions from threads without their own handler to uncaughtException
		// below.
		Thread.setDefaultUncaughtExceptionHandler(this);
		
		prefs = getSharedPreferences(preferencesName, MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Creates the "http" cache subfolder used by getCacheDirectory and getCacheFile. An
		// existing folder is left as is, and the result of mkdirs is not checked.
		cacheDir = FileUtils.getCacheFile(getApplicationContext(), "http");
		cacheDir.mkdirs();
		// Marks initialized false and starts a DatabaseInitThread with this context; callers can
		// block in waitUntilInitialized until the flag is set.
		startInitTask();
		PedometerScheduler.scheduleStepCounting(this);
		
		
	}
	
	/**
	 * Stops the pedometer flag and arms a one-shot RTC_WAKEUP alarm that starts the notification
	 * service 24 hours from now. For example, a pause at 09:00 fires at 09:00 the next day unless
	 * updateMusicForActivity cancels it first. Setting the same PendingIntent again replaces the
	 * earlier alarm, so each pause moves the time forward. The treasure box wait clock then
	 * restarts.
	 */
	@Override
	public void pauseMusic() {
		super.pauseMusic();
		PedometerScheduler.started = false;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.HOUR, 24);//set 24 hours
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), notificationIntent);
	    
	    //reset treasure box falling timestamp
	    FenbevexApplicationContext.getInstance().setWaitTreasureBoxFallingTimestamp();
	}

	/**
	 * Cancels the pending 24-hour notification alarm and marks the pedometer as started again.
	 */
	@Override
	public void updateMusicForActivity(Activity activity) {
		super.updateMusicForActivity(activity);
		alarmManager.cancel(notificationIntent);
		PedometerScheduler.started = true;
	}
	
	/**
	 * lock and initialized act as a simple latch. startInitTask resets the flag; waiters wake only
	 * when some code sets the flag to true and calls notify or notifyAll on lock while holding it.
	 */
	Object lock = new Object();
	boolean initialized = false;
	/**
	 * Blocks the caller until initialized is true. wait releases lock while sleeping, and the loop
	 * rechecks the flag after each wake, so spurious wake-ups are harmless. An interrupt is
	 * printed and the wait continues, so on the main thread this blocks the UI until the flag is
	 * set.
	 */
	public boolean waitUntilInitialized() {
	    synchronized (lock) {
	        while (!initialized) {
	          try {
	            lock.wait();
	          } catch (InterruptedException e) {
	            e.printStackTrace();
	          }
	        }
	      }
	    return initialized;
	}
	
	/**
	 * Sets initialized to false before the thread starts, so a waiter arriving right after this
	 * call blocks until that new run signals. The write is made outside lock.
	 */
	public void startInitTask() {
		initialized = false;
		new DatabaseInitThread(this).start();
	}
	
	/**
	 * Closes the current database if it is open, then opens or creates the file for the given
	 * user: null selects "fenbevex-local.db" and "42" selects "fenbevex-42.db". Rows in three
	 * tables with a null or zero order then get a default order and are saved at once, so this
	 * method performs disk writes on the calling thread.
	 */
	public void switchDatabase(String userIdOrName){
		if (database != null && database.isOpen()) {
			database.close();
		}
		String name = null;
		if (userIdOrName == null) {
			name = "fenbevex-local.db";
		}else{
			name = String.format("fenbevex-%s.db",userIdOrName);
		}
		
		DatabaseUpgrader helper = new DatabaseUpgrader(this, name, null);
		// Opens the file for writing; the new DaoMaster and DaoSession bind to it and replace the
		// previous ones.
		database = helper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.createSession();
		
		// Entries without an order get a default one derived from their id
		List<Monster> monsters = getInstance().getDaoSession().getMonsterDao().loadAll();
    	if (monsters!=null) {
    		for (int i=0;i<monsters.size();i++){
    			Monster monster = monsters.get(i);
    			if (monster.getOrder() == null || monster.getOrder() == 0) {
    				// getInstance() is this same object, so the session just created is used. The
    				// monster mapping is: id 5 → 2, 1 → 3, 3 → 4, 4 → 5, ids 6 to 9 keep their own
    				// number, and any other id → 1; for example, id 2 has no case and gets 1. Rows
    				// whose order is already set are left alone.
    				monster.setOrder(monster.getId() == 5 ? 2 
    			    	: monster.getId() == 1 ? 3
    			    	: monster.getId() == 3 ? 4
    			    	: monster.getId() == 4 ? 5
    			    	: monster.getId() == 6 ? 6
    			    	: monster.getId() == 7 ? 7
    			    	: monster.getId() == 8 ? 8
    					: monster.getId() == 9 ? 9
    					: 1);
    				getInstance().getDaoSession().update(monster);
    			}
    		}
    	}
    	
    	List<WorldRecord> worlds = getInstance().getDaoSession().getWorldDao().loadAll();
    	for (int i=0;i<worlds.size();i++){
    		WorldRecord world = worlds.get(i);
    		if (world.getOrder() == null || world.getOrder() == 0) {
    			// Worlds follow the same rule with their own mapping: 2 → 2, 1 → 3, ids 3 to 8 →
    			// id + 1, and any other id → 1. For example, world 5 gets 6.
    			world.setOrder(world.getId() == 2 ? 2
					: world.getId() == 1 ? 3
					: world.getId() == 3 ? 4
					: world.getId() == 4 ? 5
					: world.getId() == 5 ? 6
					: world.getId() == 6 ? 7
					: world.getId() == 7 ? 8 
					: world.getId() == 8 ? 9
					: 1);
    			getInstance().getDaoSession().update(world);
    		}
    	}
    	 	
    	List<MonsterCustomization> monsterCustomizations = getInstance().getDaoSession().getMonsterCustomizationDao().loadAll();
    	if (monsterCustomizations!=null) {
	    	for (int i=0;i<monsterCustomizations.size();i++){
	    		MonsterCustomization monsterCustomization = monsterCustomizations.get(i);
	    		if (monsterCustomization.getOrder() == null || monsterCustomization.getOrder() == 0) {
	    			// The customization order is the id minus the largest multiple of 1000, up to
	    			// 10000, that the id strictly exceeds. For example, 2003 becomes 3 and 12345
	    			// becomes 2345, while an id of exactly 3000 exceeds only 2000 and gets 1000.
	    			// Ids of 1000 or less keep 1, and Math.max keeps every order at 1 or above.
	    			int order = 1;
		    		if (monsterCustomization.getId() > 1000) {
		    			order = (int) (monsterCustomization.getId() - 1000);
		    			if (monsterCustomization.getId() > 2000) {
		    				order = (int) (monsterCustomization.getId() - 2000);
		    				if (monsterCustomization.getId() > 3000) {
		    					order = (int) (monsterCustomization.getId() - 3000);
			    				if (monsterCustomization.getId() > 4000) {
			    					order = (int) (monsterCustomization.getId() - 4000);
			    					if (monsterCustomization.getId() > 5000) {
			    						order = (int) (monsterCustomization.getId() - 5000);
				    					if (monsterCustomization.getId() > 6000) {
				    						order = (int) (monsterCustomization.getId() - 6000);
					    					if (monsterCustomization.getId() > 7000) {
					    						order = (int) (monsterCustomization.getId() - 7000);
						    					if (monsterCustomization.getId() > 8000) {
						    						order = (int) (monsterCustomization.getId() - 8000);	
						    						if (monsterCustomization.getId() > 9000) {
							    						order = (int) (monsterCustomization.getId() - 9000);	
							    						if (monsterCustomization.getId() > 10000) {
								    						order = (int) (monsterCustomization.getId() - 10000);		    						
							    						}
							    					}
						    					}
					    					}
				    					}
			    					}
			    				}
		    					    				
		    				}
		    			}
		    		}
		    	
		    		monsterCustomization.setOrder(Math.max(1, order));
		    		getInstance().getDaoSession().update(monsterCustomization);
	    		}
	    	}
    	}
    		
	}
	
	/**
	 * Set in onCreate and shared by pauseMusic and updateMusicForActivity.
	 */
	PendingIntent notificationIntent;
	AlarmManager alarmManager;
	
	/**
	 * JSONObject.put with a null value removes the key, so a user with no stored login service
	 * sends an empty object. A JSONException is only printed, and whatever keys were already added
	 * are still sent.
	 */
	private JSONObject buildIdentityJson(){
		JSONObject identityJson = new JSONObject();
		try {
			identityJson.put("Identifier", getLoginServiceUid());
			identityJson.put("LoginService", getLoginServiceKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return identityJson;
	}
	
	/**
	 * Posts the identity JSON through the shared queue using the 30-second, one-retry policy of
	 * the single-argument addToRequestQueue; the Config listeners built with this context receive
	 * the outcome.
	 */
	final void requestStartupData(){
		JSONObject identityJson = buildIdentityJson();
		DeviceHeaderJsonRequest startupDataRequest = new DeviceHeaderJsonRequest(
				Request.Method.POST, "https://www.game-server.example/v2/startupData/get", identityJson, 
				new ConfigResponseListener(this), new ConfigErrorListener(this));
		addToRequestQueue(startupDataRequest);
	}
	
	/**
	 * The body carries only the current date, formatted with UITool.iso8601DateFormatOld.
	 */
	private JSONObject buildOfferJson(){
		JSONObject identityJson = new JSONObject();
		try {
			identityJson.put("Date", UITool.iso8601DateFormatOld.format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return identityJson;
	}
	
	/**
	 * Takes the same POST path as requestStartupData, with the Storage listeners receiving the
	 * offer response.
	 */
	final void requestOffer(){
		JSONObject offerJson = buildOfferJson();
		DeviceHeaderJsonRequest request = new DeviceHeaderJsonRequest(
				Request.Method.POST, "https://www.game-server.example/v3/offer/get", offerJson, 
				new StorageResponseListener(this), new StorageErrorListener(this));
		addToRequestQueue(request);
	}
	
	public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The setting fenbevex.server (e.g. http://127.0.0.1:8123) takes the place of each request's scheme and host.
            final String server = System.getProperty("fenbevex.server");
            requestQueue = TextUtils.isEmpty(server) ? Volley.newRequestQueue(getApplicationContext())
                    : Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> server + url.replaceFirst("^\\w+://[^/]*", "")));
        }

        return requestQueue;
    }
	
    /**
     * Calls getRequestQueue first so the field passed to ImageLoader is never null; the loader and
     * its BitmapCache are created only once.
     */
    public ImageLoader getImageLoader() {
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapCache(this));
        }
        return this.imageLoader;
    }
	
	/**
	 * A null or empty tag falls back to TAG, so cancelRequests(TAG) cancels these requests too.
	 * This overload keeps the request's own retry policy.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always tags the request with TAG and applies a 30000 ms timeout, one retry and a backoff
     * multiplier of 1.0. Volley grows the timeout by timeout × multiplier per retry, so the retry
     * waits up to 60000 ms.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        getRequestQueue().add(req);
    }
    
    /**
     * Reads the field directly, so getRequestQueue must have run first. A cache miss returns null.
     */
    public Cache.Entry getCacheEntry(String cacheKey){
    	return requestQueue.getCache().get(cacheKey);
    }
    
    public void removeCacheEntry(String cacheKey) {
    	requestQueue.getCache().remove(cacheKey);
    }
    
    /**
     * Does nothing when the queue was never created.
     */
    public void cancelRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
	
	public void setUsername(String username){
		prefsEditor.putString(usernameKey, username).commit();
	}
	
	public void setUserId(String userId){
		prefsEditor.putString(userIdKey, userId).commit();
	}
	
	/**
	 * Returns null when no user id has been stored.
	 */
	public String getFenbevexUserId(){
		return prefs.getString(userIdKey, null);
	}

	/** Only a signed-in member's walks are uploaded. */
	public boolean isUploadDisabled(){
		// True for both a missing and an empty stored id.
		return TextUtils.isEmpty(getFenbevexUserId());
	}
	
	public boolean isServerTokenValid(){
		return prefs.getBoolean(serverTokenValidKey, false);
	}
	
	public String getServerTokenErrorMessage(){
		return prefs.getString(serverTokenValidErrorMsgKey, null);
	}
	
	/**
	 * A null errorMsg removes the stored message, because putString with a null value acts as
	 * remove.
	 */
	public void setServerTokenValid(boolean tokenValid, String errorMsg){
		prefsEditor.putBoolean(serverTokenValidKey, tokenValid).putString(serverTokenValidErrorMsgKey, errorMsg).commit();
	}
	
	public File getCacheDirectory(){
		return cacheDir;
	}
	
	/**
	 * Concatenates a path under the cache folder; the file itself is not created.
	 */
	public File getCacheFile(String file){
		return new File(cacheDir.getAbsoluteFile() + File.separator + file);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
    /**
     * Splits on literal dots and joins the last count segments, each followed by one space:
     * ("a.b.c.d", 2) gives "c d ", and a count of 0 gives "". A count larger than the number of
     * segments makes the start index negative and throws ArrayIndexOutOfBoundsException.
     */
    public String getLastSegments(String s, int count) {
	    StringBuilder sb = new StringBuilder();
	    String[] split = s.split("\\.");
	    int length = split.length;
	    for(int i = length - count; i < length; i++) {
	        sb.append(String.format("%s ",split[i]));
	    }
	    return sb.toString();
    }
    
	/**
	 * Passes 0 for both animations, meaning no custom animation.
	 */
	public void showFragment(FragmentActivity activity, Fragment detail, int placeholder, boolean addToBackStack){
    	showFragment(activity, detail,placeholder, addToBackStack, 0, 0);
    }
    
	/**
	 * Without a back stack, the placeholder's fragment is simply replaced. With one, entries are
	 * named by the fragment's class name: if an entry for the same class exists, the stack pops
	 * back to it (flags 0 keeps that entry on top) and the passed detail instance is not used;
	 * otherwise detail is added under that name. The parameters arrive as exit then enter, but
	 * setCustomAnimations takes enter, exit, popEnter, popExit, hence the reordering.
	 */
	public void showFragment(FragmentActivity activity, Fragment detail, int placeholder, boolean addToBackStack, int exitAnimation, int enterAnimation) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

    	if (!addToBackStack){
    		FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
    		transaction.replace(placeholder, detail).commit();
    	}else{
    		BackStackEntry backStackEntry = findBackStackEntry(fragmentManager, detail);
    		if (backStackEntry==null){
	            FragmentTransaction transaction = fragmentManager.beginTransaction();
	            transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
	            transaction.replace(placeholder, detail).addToBackStack(detail.getClass().getName()).commit();
    		}else {
    			fragmentManager.popBackStack(backStackEntry.getId(),0);
    		}
    	}
    }
    
    /**
     * Detaching keeps the old fragment registered so it can be re-attached later, and a detached
     * new fragment is attached rather than replaced. commitAllowingStateLoss lets this run after
     * the activity has saved its state, but the change is lost if the activity is then recreated.
     */
    public void switchFragment(FragmentActivity activity, Fragment oldDetail, Fragment newDetail, int placeholder, int exitAnimation, int enterAnimation){
    	FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    	transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
    	if (oldDetail!=null) transaction.detach(oldDetail);
    	if (!newDetail.isDetached()){
    		transaction.replace(placeholder, newDetail);
    	}else{
    		transaction.attach(newDetail);
    	}
    	
    	transaction.commitAllowingStateLoss();
    }
    
    /**
     * Detaching keeps the fragment registered but tears down its view. Unlike switchFragment, this
     * uses plain commit, which throws if the activity has already saved its state.
     */
    public void hideFragment(FragmentActivity activity, Fragment detail, int exitAnimation, int enterAnimation){
    	FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    	transaction.setCustomAnimations(enterAnimation, exitAnimation, enterAnimation, exitAnimation);
    	transaction.detach(detail).commit();
    }
    
    /**
     * Looks up the name with "@" prepended, in the drawable type of this package; getIdentifier
     * returns 0 when nothing matches.
     */
    public int getDrawableId(String drawableRef) {
        String drawableName = "@"+drawableRef;
        int refNo = this.getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
        return refNo;
    }
    
    /**
     * Picks the setter by API level: setBackground from Jelly Bean (API 16), setBackgroundDrawable
     * before that. Calling through reflection keeps the newer method from being linked on older
     * devices. getMethod finds the public method that View declares, so invoking it works on any
     * View, and failures are logged rather than rethrown.
     */
    public void setViewBackground(View view, final Drawable drawable){
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

		    try {
		            Method method = FrameLayout.class.getMethod("setBackgroundDrawable", Drawable.class);
		            method.invoke(view, drawable);
		    } catch (Exception e) {
		        Log.e("RD", "Could not set background gradient " + Build.VERSION.SDK_INT, e);
		    }
	    } else {
		    try {
		            Method method = FrameLayout.class.getMethod("setBackground", Drawable.class);
		            method.invoke(view, drawable);
		    } catch (Exception e) {
		        Log.e("RD", "Could not set background gradient " + Build.VERSION.SDK_INT, e);
		    }		        
	    }
    }

    /**
     * Scans from the bottom of the stack and returns the first entry whose name equals the
     * fragment's class name, or null. Entries added by showFragment carry exactly that name.
     */
    private BackStackEntry findBackStackEntry(FragmentManager fragmentManager, Fragment detail){
    	BackStackEntry backStackEntry = null;
    	
		int enteryCount = fragmentManager.getBackStackEntryCount();
		for (int i=0;i<enteryCount;i++){
			BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
			if (detail.getClass().getName().equals(entry.getName())){
				backStackEntry = entry;
				break;
			}
		}
		
    	return backStackEntry;
    }
    
    /**
     * Passes the throwable to a crash-log thread and starts CrashReportActivity with the stack
     * trace as REPORT_CONTENT. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
     * application context rather than an activity. The method does not end the process itself.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
    	new CrashLogWriterThread(this, e).start();
    	startActivity(new Intent(this, CrashReportActivity.class).putExtra("REPORT_CONTENT", Log.getStackTraceString(e))
    			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    
    /**
     * Reuses the shared player, so calling it while background music plays resets that music. The
     * foreground setting maps 0 → 0.2, 1 → silent, 2 → 0.8 and 3 → 0.5; any other value skips
     * setVolume. A missing asset under "sounds/" or any other listed failure is printed, and the
     * sound is skipped.
     */
    public void playSoundEffect(String soundName){
    	if (mediaPlayer == null) {
    		mediaPlayer = new MediaPlayer();
    	}
    	try {
    		mediaPlayer.reset();
			mediaPlayer.setLooping(false);
			switch (getSoundForegroundVolume()) {
				case 0:
					mediaPlayer.setVolume(0.2f, 0.2f);
					break;
				case 2:
					mediaPlayer.setVolume(0.8f, 0.8f);
					break;
				case 3:
					mediaPlayer.setVolume(0.5f, 0.5f);
					break;
				case 1:
					mediaPlayer.setVolume(0, 0);
					break;
				default:
					break;
			}
			// The descriptor can be closed right after setDataSource because the player keeps its
			// own reference; the finally block closes it even when setDataSource throws.
			AssetFileDescriptor afd = getAssets().openFd("sounds/"
					+ soundName);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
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
     * Creates a new player for each call and hands it to the caller. A non-looping player gets a
     * completion listener built with this context and the player; a looping player gets none, so
     * whoever holds it must stop and release it. Any caught failure releases the partly built
     * player and returns null.
     */
    public MediaPlayer playSoundOnce(String soundName, boolean loop) {
    	MediaPlayer nmp = null;

		try {
			nmp = new MediaPlayer();

			AssetFileDescriptor afd = getAssets().openFd("sounds/"
					+ soundName);
			try {
				nmp.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			// Tell the MediaPlayer whether to loop
			nmp.setLooping(loop);
			if (!loop){
				nmp.setOnCompletionListener(new MediaPlayerCompletionListener(this, nmp));
			}
			switch (getSoundForegroundVolume()) {
				case 0:
					nmp.setVolume(0.2f, 0.2f);
					break;
				case 2:
					nmp.setVolume(0.8f, 0.8f);
					break;
				case 3:
					nmp.setVolume(0.5f, 0.5f);
					break;
				case 1:
					nmp.setVolume(0, 0);
					break;
				default:
					break;
			}
			nmp.prepare();
			nmp.start();
			return nmp;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(TAG,
					"IOException: " + e.getMessage());
		}
		releasePlayer(nmp);
		return null;
	}
    
    /**
     * Plays "menu_click.mp3" through the shared player used by playSoundEffect.
     */
    public void playMenuClickSound(){
    	playSoundEffect("menu_click.mp3");
    }
    
    /**
     * Releases whatever the shared player held, including a running sound effect, and builds a
     * fresh looping player at the background volume setting. If setup fails, the new unprepared
     * player stays in the field until playSoundEffect resets it or stopBackgroundMusic releases
     * it.
     */
    public void playBackgroundMusic(String soundName){
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			// Tell the MediaPlayer to loop
			mediaPlayer.setLooping(true);
			switch (getSoundBackgroundVolume()) {
				case 0:
					mediaPlayer.setVolume(0.2f, 0.2f);
					break;
				case 2:
					mediaPlayer.setVolume(0.8f, 0.8f);
					break;
				case 3:
					mediaPlayer.setVolume(0.5f, 0.5f);
					break;
				case 1:
					mediaPlayer.setVolume(0, 0);
					break;
				default:
					break;
			}
			AssetFileDescriptor afd = getAssets().openFd("sounds/"
					+ soundName);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Setting the field to null makes the next sound call create a fresh player.
     */
    public void stopBackgroundMusic(){
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer=null;
		}
    }
    
    /**
     * Accepts null, so failure paths can call it unconditionally.
     */
    public void releasePlayer(MediaPlayer nmp){
    	if (nmp!=null) {
    		nmp.release();
    	}
    }
    
    /**
     * Removes all three Weibo entries in a single commit.
     */
    public void clearWeiboAuth(){
		prefsEditor.remove(weiboAccessTokenKey);
		prefsEditor.remove(weiboExpiresInKey);
		prefsEditor.remove(weiboUidKey);
		prefsEditor.commit();
	}
    
    /**
     * Stores nothing when token is null. When token is set, putLong unboxes expiresIn, so
     * expiresIn must not be null.
     */
    public void saveFacebookAuth(String uid, String token, Long expiresIn){
    	if (token != null) {
			prefsEditor.putString(facebookUidKey, uid);
			prefsEditor.putString(facebookAccessTokenKey, token);
			prefsEditor.putLong(facebookExpiresInKey, expiresIn);
			prefsEditor.commit();
		}
    }
    
	public String getFacebookAccessToken(){
		return prefs.getString(facebookAccessTokenKey, null);
	}
	
	/**
	 * Returns an empty string when no uid is stored, whereas the token getter returns null.
	 */
	public String getFacebookUid(){
		return  prefs.getString(facebookUidKey, "");
	}
	
	public long getFacebookExpiresIn(){
		return prefs.getLong(facebookExpiresInKey, 0);
	}
	
	public void clearFacebookAuth(){
		prefsEditor.remove(facebookAccessTokenKey);
		prefsEditor.remove(facebookExpiresInKey);
		prefsEditor.remove(facebookUidKey);
		prefsEditor.commit();
	}
	
	/**
	 * A null token leaves the previous token stored. A null issuedDate with a non-null token
	 * removes the stored issued date.
	 */
	public void saveFenbevexAccessToken(String token, String issuedDate){
		if (token != null) {
			prefsEditor.putString(accessTokenKey, token);
			prefsEditor.putString(accessTokenIssuedKey, issuedDate);
			prefsEditor.commit();
		}
	}
	
	public String getFenbevexAccessTokenIssued(){
		return prefs.getString(accessTokenIssuedKey, null);
	}
	
	public String getFenbevexAccessToken(){
		return prefs.getString(accessTokenKey, null);
	}

	/**
	 * The parameter loginServiceKey shadows the static constant of the same name, so every key is
	 * qualified with the class name; without the qualifier, the first put would use the parameter
	 * value as its key. Nothing is stored when loginServiceUid is null.
	 */
	public void saveLoginServiceAuth(String loginServiceKey, String loginServiceUid, String username){
		if (loginServiceUid != null) {
			prefsEditor.putString(FenbevexApplicationContext.loginServiceKey, loginServiceKey);
			prefsEditor.putString(FenbevexApplicationContext.loginServiceUidKey, loginServiceUid);
			prefsEditor.putString(FenbevexApplicationContext.loginServiceUsernameKey, username);
			prefsEditor.commit();
		}
	}
	
	/**
	 * Recomputes today's totals from History rows rather than from the running counters that
	 * addSteps maintains. Rows with a null date are excluded by the first condition, and each
	 * row's calories are summed into the variable named distance.
	 */
	public void refreshTodayStats(){
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
    	if (progress!=null){
    		Date today = UITool.clearHMSForDate(new Date());
			Date tomorrow = UITool.getCurrentDate(today, 1);
			
			// Sums today's history rows between midnight today and midnight tomorrow. The steps
			// go into today's steps, and the calorie sum goes into today's calories.
			List<History> histories = getDaoSession().getHistoryDao().queryBuilder().
					       where(HistoryDao.Properties.dateAddedProperty.isNotNull(), 
						     HistoryDao.Properties.dateAddedProperty.between(today, tomorrow)).list();
    		long sum = 0;
			double distance = 0;
			if (histories!=null){
				for(History h : histories){
					sum += h.getSteps();
					distance += h.getCalorie();
				}
			}
			
    		progress.setTodaySteps(sum);
    		progress.setTodayCalories(distance);
    		// todayDate holds the time of the last refresh. If it is before today's midnight, for
    		// example yesterday at 23:00, a new day has begun and likeFriends is cleared before
    		// the date is set to now.
    		if (UITool.getLongValue(progress.getTodayDate())<today.getTime()){
    			progress.setLikeFriends("");
    		}
    		progress.setTodayDate(System.currentTimeMillis());
    		if (daoSession!=null) daoSession.update(progress);
    	}
	}
	
	/**
	 * Adds the increment to today's steps, today's calories (the distance argument goes into the
	 * calories field) and total steps. A null field starts at the increment; otherwise, for
	 * example, 1000 + 250 = 1250. Both preference counters advance even when no progress is
	 * loaded.
	 */
	public void addSteps(long stepCount, float distance) {
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		if (progress!=null){
			double dis = progress.getTodayCalories()!=null? progress.getTodayCalories()+distance : distance;
			progress.setTodayCalories(dis);
			long stepC = progress.getTodaySteps()!=null? progress.getTodaySteps()+stepCount : stepCount;
			progress.setTodaySteps(stepC);
			
			long steps = progress.getTotalSteps()!=null? progress.getTotalSteps()+stepCount : stepCount;
			progress.setTotalSteps(steps);
			
			if (daoSession!=null) daoSession.update(progress);
		}
		addTreasureBoxFallingSteps(stepCount);
		addWatchAdsSteps(stepCount);
	}
	
	/**
	 * Returns today's step count from the progress row, not totalSteps; 0 when there is no
	 * progress or no value.
	 */
	public long getTotalSteps() {
		long stepCount = 0;
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		if (progress!=null){
			Long todaySteps = progress.getTodaySteps();
			if (todaySteps!=null) stepCount = todaySteps;
		}
		return stepCount;
	}
	
	/**
	 * Returns the todayCalories field, or 0 when it is missing.
	 */
	public double getTotalDistance() {
		double distance = 0;
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		if (progress!=null){
			Double todayCal = progress.getTodayCalories();
			if (todayCal!=null) distance = todayCal;
		}
		return distance;
	}
	
	
	/**
	 * Returns the time of the last refreshTodayStats run in milliseconds, or 0 if unknown.
	 */
	public long getLastResetTime() {
		long timestamp = 0;
		CurrentStats progress = GameDataFactory.getInstance().getProgress();
		if (progress!=null){
			Long todayDate = progress.getTodayDate();
			if (todayDate!=null) timestamp = todayDate;
		}
		return timestamp;
	}
	
	/**
	 * Advances a running count read and rewritten without locking, like the other counters in this
	 * class.
	 */
	public void addTreasureBoxFallingSteps(long stepCount) {
		prefsEditor.putLong(treasureBoxFallingStepsKey, getTreasureBoxFallingSteps() + stepCount).commit();
	}
	
	/**
	 * Subtracts a fixed FenbevexConstants amount with no lower bound, so the stored value goes
	 * negative if fewer steps than that have accumulated.
	 */
	public void subtractTreasureBoxFallingSteps() {
		prefsEditor.putLong(treasureBoxFallingStepsKey, getTreasureBoxFallingSteps() - FenbevexConstants.TREASURE_BOX_FALLING_SUBTRACT_STEPS).commit();
	}
	
	public long getTreasureBoxFallingSteps() {
		return prefs.getLong(treasureBoxFallingStepsKey, 0);
	}

	public void addWatchAdsSteps(long stepCount) {
		prefsEditor.putLong(watchAdsStepsKey, getWatchAdsSteps() + stepCount).commit();
	}
	
	/**
	 * Subtracts the same FenbevexConstants.TREASURE_BOX_FALLING_SUBTRACT_STEPS amount as the
	 * treasure box counter, also with no lower bound.
	 */
	public void subtractWatchAdsSteps() {
		prefsEditor.putLong(watchAdsStepsKey, getWatchAdsSteps() - FenbevexConstants.TREASURE_BOX_FALLING_SUBTRACT_STEPS).commit();
	}
	
	public long getWatchAdsSteps() {
		return prefs.getLong(watchAdsStepsKey, 0);
	}

	public void setWaitTreasureBoxFallingTimestamp() {
		prefsEditor.putLong(treasureBoxFallingTimestampKey, System.currentTimeMillis()).commit();
	}

	/**
	 * With no stored stamp it returns the current time, so the elapsed time reads as about 0
	 * rather than as time since 1970.
	 */
	public long getWaitTreasureBoxFallingTimestamp() {
		return prefs.getLong(treasureBoxFallingTimestampKey, System.currentTimeMillis());
	}

	public void setStepCounterLastNumber(long stepsNumber) {
		prefsEditor.putLong(stepCounterLastNumberKey, stepsNumber).commit();
	}

	public long getStepCounterLastNumber() {
		return prefs.getLong(stepCounterLastNumberKey, 0);
	}

	/**
	 * Stored as a string; getLastShowedExp parses it back into a BigNumber, using "0" as the
	 * default.
	 */
	public void setLastShowedExp(String exp) {
		prefsEditor.putString(lastShowedExpKey, exp).commit();
	}

	public BigNumber getLastShowedExp() {

		return new BigNumber(prefs.getString(lastShowedExpKey, "0"));
	}
	
	public void setLastShowedSteps(long steps) {
		prefsEditor.putLong(lastShowedStepsKey, steps).commit();
	}

	public long getLastShowedSteps() {
		return prefs.getLong(lastShowedStepsKey, 0);
	}

	public void setCurrentTotalSteps(long steps) {
		prefsEditor.putLong(currentTotalStepsKey, steps).commit();
	}

	public long getCurrentTotalSteps() {
		return prefs.getLong(currentTotalStepsKey, 0);
	}

	public void setUnreadMessageCount(int steps) {
		prefsEditor.putInt(unreadMessageCountKey, steps).commit();
	}

	public int getUnreadMessageCount() {
		return prefs.getInt(unreadMessageCountKey, 0);
	}

	public String getLoginServiceKey(){
		return prefs.getString(FenbevexApplicationContext.loginServiceKey, null);
	}
	
	public String getLoginServiceUid(){
		return prefs.getString(FenbevexApplicationContext.loginServiceUidKey, null);
	}
	
	/**
	 * The volume settings are small codes, not levels. In the players above, 0 (the default) →
	 * 0.2, 1 → silent, 2 → 0.8 and 3 → 0.5.
	 */
	public int getSoundBackgroundVolume(){
		return prefs.getInt(soundBackgroundVolumeKey, 0);
	}
	
	public int getSoundForegroundVolume(){
		return prefs.getInt(soundForegroundVolumeKey, 0);
	}
	
	/**
	 * Uses the same mapping as the players: 0 → 0.2, 1 → 0, 2 → 0.8, and 3 or any other value →
	 * 0.5 through the initial value. The players skip setVolume for unknown codes, whereas this
	 * returns 0.5.
	 */
	public float getForegroundVolumeFactor(){
		int soundForegroundVolume = getSoundForegroundVolume();
		float factor = 0.5f;
		switch (soundForegroundVolume) {
		case 0:
			factor = 0.2f;
			break;
		case 1:
			factor = 0;
			break;
		case 2:
			factor = 0.8f;
			break;
		default:
			break;
		}
		return factor;
	}
	
	public void setSoundBackgroundVolume(int soundBackgroundVolume){
		prefsEditor.putInt(soundBackgroundVolumeKey, soundBackgroundVolume).commit();
	}
	
	public void setSoundForegroundVolume(int soundForegroundVolume){
		prefsEditor.putInt(soundForegroundVolumeKey, soundForegroundVolume).commit();
	}
	
	/**
	 * Null before switchDatabase runs and after closeDatabase or deleteDatabase.
	 */
	public DaoSession getDaoSession() {
		return daoSession;
	}
	
	/**
	 * Clears every key in the preferences file in one commit, including tutorial flags, auth data
	 * and volume settings.
	 */
	public void clearPreferences(){
		prefsEditor.clear().commit();
	}
	
	/**
	 * Reads the path before closeDatabase sets the field to null, so database must be non-null on
	 * entry. SQLiteDatabase.deleteDatabase also removes the journal and related files, and its
	 * errors are only printed. The session stays null until switchDatabase runs again.
	 */
	public void deleteDatabase(){
		File dbFile = new File(database.getPath());
		closeDatabase();
		try {
			SQLiteDatabase.deleteDatabase(dbFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * releaseMemory asks SQLite to free memory it no longer needs. All three references are set to
	 * null even when the database was already null.
	 */
	private void closeDatabase(){
		if (database!=null) {
			database.close();
			SQLiteDatabase.releaseMemory();
		}
		daoMaster=null;
		daoSession = null;
		database=null;
	}
	
	/**
	 * Copies the current database file to the user's file name and reopens it there. Nothing
	 * happens when no database is open or the current file already belongs to that user. If the
	 * copy reports failure or a FileNotFoundException is printed, the database stays closed and
	 * daoSession stays null.
	 */
	public void migrateDatabaseToUser(String userId){
		if (database != null) {
			String oldDatabasePath = database.getPath();
			String newDatabasePath = getDatabasePath(String.format("fenbevex-%s.db", userId)).getPath();
			if (!newDatabasePath.equals(oldDatabasePath)){
				closeDatabase();
				try {
					FileOutputStream newDatabase = new FileOutputStream(newDatabasePath);
					if (FileUtils.copyFileToStream(oldDatabasePath, newDatabase)) {
						switchDatabase(userId);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
